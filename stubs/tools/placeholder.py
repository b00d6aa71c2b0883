#!/usr/bin/env python3
"""Writes the plain one-colour placeholder PNGs that stand in for the app's missing art.
Use: placeholder.py FILE WIDTH HEIGHT RRGGBB [FILE WIDTH HEIGHT RRGGBB ...]"""
import struct, sys, zlib


def png(path, w, h, rgb):
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


a = sys.argv[1:]
for i in range(0, len(a), 4):
    png(a[i], int(a[i + 1]), int(a[i + 2]), bytes.fromhex(a[i + 3]))
