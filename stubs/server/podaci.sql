-- Stand-in za servere aplikacije (android_v1 za osnovu i City Mobil, prodavnica za imcomputers), za
-- testove i pokretanje: mala prodavnica koju stubserver.ServerStandIn ucitava u H2 bazu u memoriji.
-- Imena se pisu malim slovima (baza radi sa DATABASE_TO_UPPER=FALSE).

CREATE TABLE postavka (kljuc VARCHAR PRIMARY KEY, vrijednost VARCHAR);
INSERT INTO postavka VALUES ('valuta', 'KM');

-- vrsta: M = maloprodaja, V = veleprodaja
CREATE TABLE skladiste (sifra INT PRIMARY KEY, naziv VARCHAR, vrsta CHAR(1));
INSERT INTO skladiste VALUES (1, 'Maloprodaja Centar', 'M'), (2, 'Veleprodajni magacin', 'V');

CREATE TABLE grupa (sifra INT PRIMARY KEY, naziv VARCHAR);
INSERT INTO grupa VALUES (1, 'Mobilni telefoni'), (2, 'Oprema za telefone'), (3, 'Računari'), (4, 'Audio');

-- sifre podgrupa se ne ponavljaju ni medju siframa grupa (katalog ih mijesa u id_grupa)
CREATE TABLE podgrupa (sifra INT PRIMARY KEY, naziv VARCHAR, grupa INT);
INSERT INTO podgrupa VALUES (11, 'Pametni telefoni', 1), (12, 'Klasični telefoni', 1), (21, 'Punjači', 2),
  (22, 'Maske i zaštitna stakla', 2), (31, 'Laptopi', 3), (32, 'Tableti', 3);

-- klasa = "opis" (sifra klase artikla za rabate), brend = sifra brenda
CREATE TABLE artikal (sifra INT PRIMARY KEY, naziv VARCHAR, opis VARCHAR, barkod VARCHAR, fabricki_broj VARCHAR,
  brend INT, klasa INT, grupa INT, podgrupa INT, jedinica_mjere VARCHAR, komada_po_pakovanju DOUBLE,
  cijena_mp DOUBLE, cijena_vp DOUBLE, slika VARCHAR);
INSERT INTO artikal VALUES
 (101, 'Samsung Galaxy A15 128GB', 'Ekran 6,5", 4 GB RAM, 128 GB memorije', '8806095360201', 'SM-A155F', 1, 1, 1, 11, 'kom', 1, 349.00, 260.00, 'artikal_101.png'),
 (102, 'Xiaomi Redmi Note 13', 'Ekran 6,67", 8 GB RAM, 256 GB memorije', '6941812762202', '23129RAA4G', 2, 1, 1, 11, 'kom', 1, 399.00, 300.00, 'artikal_102.png'),
 (103, 'Nokia 105', 'Klasični telefon sa dugim trajanjem baterije', '6438409087203', 'TA-1557', 3, 0, 1, 12, 'kom', 1, 45.00, 32.00, 'artikal_103.png'),
 (104, 'Brzi punjač USB-C 25W', 'Samsung punjač za brzo punjenje', '8806092968204', 'EP-T2510', 1, 0, 2, 21, 'kom', 10, 39.00, 24.00, 'artikal_104.png'),
 (105, 'Auto punjač 2xUSB', 'Punjač za automobil, dva USB izlaza', '8606107735205', 'CC-2USB', 4, 0, 2, 21, 'kom', 10, 19.90, 11.00, 'artikal_105.png'),
 (106, 'Silikonska maska Galaxy A15', 'Providna silikonska maska', '8806095366206', 'EF-QA155', 1, 0, 2, 22, 'kom', 20, 25.00, 12.00, 'artikal_106.png'),
 (107, 'Zaštitno staklo Redmi Note 13', 'Kaljeno staklo 9H', '6934177707207', 'GL-RN13', 2, 0, 2, 22, 'kom', 20, 15.00, 7.50, 'artikal_107.png'),
 (108, 'Lenovo IdeaPad 3 15"', 'Intel Core i5, 16 GB RAM, SSD 512 GB', '0196802340208', '82RK00XX', 5, 2, 3, 31, 'kom', 1, 1299.00, 990.00, 'artikal_108.png'),
 (109, 'Lenovo Tab M10', 'Tablet 10,1", 4 GB RAM, 64 GB', '0196800950209', 'TB-328F', 5, 2, 3, 32, 'kom', 1, 329.00, 245.00, 'artikal_109.png'),
 (110, 'JBL Tune 510BT slušalice', 'Bežične bluetooth slušalice', '6925281979210', 'JBLT510BT', 6, 0, 4, NULL, 'kom', 1, 89.00, 62.00, 'artikal_110.png');

-- zalihe po skladistima: svaki artikal u oba skladista, u svim opsezima (>= 10, 1..9, 0)
CREATE TABLE lager (artikal INT, skladiste INT, kolicina DOUBLE, rezervisano DOUBLE, PRIMARY KEY (artikal, skladiste));
INSERT INTO lager VALUES (101, 1, 12, 0), (101, 2, 40, 2), (102, 1, 5, 0), (102, 2, 0, 0), (103, 1, 0, 0), (103, 2, 15, 0),
 (104, 1, 25, 0), (104, 2, 100, 10), (105, 1, 3, 0), (105, 2, 8, 0), (106, 1, 0, 0), (106, 2, 0, 0),
 (107, 1, 9, 0), (107, 2, 30, 0), (108, 1, 1, 0), (108, 2, 4, 1), (109, 1, 0, 0), (109, 2, 2, 0),
 (110, 1, 14, 0), (110, 2, 0, 0);

-- komercijalisti (putnici)
CREATE TABLE putnik (sifra INT PRIMARY KEY, naziv VARCHAR);
INSERT INTO putnik VALUES (7, 'Marko Marković'), (8, 'Jovana Jovanović');

-- uredjaji komercijalista (osnova se prijavljuje IMEI brojem)
CREATE TABLE uredjaj (imei VARCHAR PRIMARY KEY, putnik INT);
INSERT INTO uredjaj VALUES ('356938035643809', 7);

-- komitenti (pravna lica); putnik1 = drugi komercijalista, akcije 1 = dobija opste akcije
-- komitent 1 je partner: partnerska prijava narucuje za kupca 1 iz skladista 1
CREATE TABLE komitent (sifra INT PRIMARY KEY, naziv VARCHAR, adresa VARCHAR, mjesto VARCHAR, putnik INT, putnik1 INT, akcije INT);
INSERT INTO komitent VALUES (1001, 'Tehno Market d.o.o.', 'Kralja Petra I 12', 'Banja Luka', 7, 8, 1),
 (1002, 'Mobi Shop Petrović s.p.', 'Njegoševa 4', 'Bijeljina', 7, NULL, 0),
 (1003, 'Kompjuter Centar Nikolić', 'Svetosavska 20', 'Doboj', 7, NULL, 1),
 (1004, 'Digital Plus d.o.o.', 'Maršala Tita 33', 'Tuzla', 8, NULL, 1),
 (1005, 'Elektro Jović s.p.', 'Vidovdanska 8', 'Zvornik', 8, 7, 0),
 (1, 'Zastupnik Partner d.o.o.', 'Gundulićeva 2', 'Banja Luka', 7, NULL, 1);

-- kupci (fizicka lica, City Mobil)
CREATE TABLE kupac (sifra INT PRIMARY KEY, naziv VARCHAR, adresa VARCHAR, mjesto VARCHAR, putnik INT);
INSERT INTO kupac VALUES (501, 'Petar Petrović', 'Cara Lazara 5', 'Banja Luka', 7), (502, 'Ana Anić', 'Gundulićeva 14', 'Prijedor', 7),
 (503, 'Milan Milić', 'Dositejeva 2', 'Tuzla', 8),
 (504, 'Đorđe Đokić', 'Svetog Save 3', 'Bijeljina', 7);

CREATE TABLE poslovna_jedinica (sifra INT, naziv VARCHAR, komitent INT, PRIMARY KEY (sifra, komitent));
INSERT INTO poslovna_jedinica VALUES (1, 'Sjedište Banja Luka', 1001), (2, 'Prodavnica Laktaši', 1001),
 (1, 'Prodavnica Bijeljina', 1002), (1, 'Sjedište Tuzla', 1004);

-- rabati: komitent 0 = opsti (akcija); 0 u ostalim kolonama = "ne odnosi se"
CREATE TABLE rabat (komitent INT, artikal INT, brend INT, grupa INT, podgrupa INT, skladiste INT, cijena DOUBLE, procenat DOUBLE, klasa INT);
INSERT INTO rabat VALUES (0, 0, 1, 0, 0, 2, 0, 5, 0), (0, 0, 5, 3, 0, 1, 0, 3, 0),
 (1001, 101, 0, 0, 0, 2, 250.00, 0, 0), (1001, 0, 1, 2, 0, 2, 0, 10, 0),
 (1002, 0, 2, 1, 11, 2, 0, 4, 1), (1004, 0, 5, 0, 0, 2, 0, 8, 0);

-- kartice kupaca (nema je svaki komitent); dospjelo = zbir dospjelo15..dospjelo120
CREATE TABLE kartica (komitent INT PRIMARY KEY, saldo DOUBLE, dospjelo DOUBLE, nedospjelo DOUBLE, dospjelo15 DOUBLE,
  dospjelo30 DOUBLE, dospjelo45 DOUBLE, dospjelo60 DOUBLE, dospjelo90 DOUBLE, dospjelo120 DOUBLE);
INSERT INTO kartica VALUES (1001, 2800.50, 2300.50, 500.00, 800.00, 1000.00, 500.50, 0, 0, 0),
 (1002, 640.00, 640.00, 0, 0, 0, 0, 640.00, 0, 0),
 (1004, 1200.00, 1200.00, 0, 0, 0, 0, 0, 1200.00, 0),
 (1005, 450.00, 0, 450.00, 0, 0, 0, 0, 0, 0);

-- otvorene stavke; zbir duguje - potrazuje po komitentu = saldo kartice
CREATE TABLE ios (komitent INT, datum DATE, opis VARCHAR, duguje DOUBLE, potrazuje DOUBLE);
INSERT INTO ios VALUES (1001, DATEADD('DAY', -50, CURRENT_DATE), 'Faktura 12/24', 1500.00, 0),
 (1001, DATEADD('DAY', -25, CURRENT_DATE), 'Faktura 31/24', 2300.50, 0),
 (1001, DATEADD('DAY', -20, CURRENT_DATE), 'Uplata izvod 14', 0, 1000.00),
 (1002, DATEADD('DAY', -70, CURRENT_DATE), 'Faktura 18/24', 640.00, 0),
 (1004, DATEADD('DAY', -100, CURRENT_DATE), 'Faktura 7/24', 1200.00, 0),
 (1005, DATEADD('DAY', -5, CURRENT_DATE), 'Faktura 44/24', 450.00, 0);

-- plan prodaje; red bez grupe je ukupni plan
CREATE TABLE plan_prodaje (putnik INT, grupa INT, od DATE, "do" DATE, planirano DOUBLE, ostvareno DOUBLE);
INSERT INTO plan_prodaje VALUES (7, 1, DATE '2025-01-01', DATE '2025-06-30', 20000, 15400),
 (7, 3, DATE '2025-01-01', DATE '2025-06-30', 12000, 13150), (7, NULL, DATE '2025-01-01', DATE '2025-06-30', 40000, 33000),
 (8, 2, DATE '2025-01-01', DATE '2025-06-30', 5000, 2100);

-- korisnici City Mobil; komercijalista D/N, sifra = sifra putnika (D) ili kupca (N); registracija daje novom korisniku
-- sifru jednaku njegovom id, a kupcu (N) dodaje i red u tabeli kupac sa tom sifrom; zahtjev bez e-maila
-- (PromjenaKorisnikaCityMobilActivity) ostaje bez e-maila i bez reda kupca, kao nalog koji ceka aktivaciju
CREATE TABLE korisnik (id INT GENERATED BY DEFAULT AS IDENTITY (START WITH 100) PRIMARY KEY, email VARCHAR, lozinka VARCHAR,
  komercijalista CHAR(1), sifra INT, firma VARCHAR, kontakt_osoba VARCHAR, telefon VARCHAR, adresa VARCHAR, mjesto VARCHAR,
  posta VARCHAR, pdv_broj VARCHAR);
INSERT INTO korisnik VALUES
 (1, 'komercijalista@city.example', 'lozinka1', 'D', 7, 'City Mobil d.o.o.', 'Marko Marković', '065 111 222', 'Kralja Petra I 1', 'Banja Luka', '78000', '401234560001'),
 (2, 'kupac@city.example', 'lozinka2', 'N', 501, 'Petar Petrović', 'Petar Petrović', '066 333 444', 'Cara Lazara 5', 'Banja Luka', '78000', '-'),
 (3, 'komercijalista2@city.example', 'lozinka3', 'D', 8, 'City Mobil d.o.o.', 'Jovana Jovanović', '065 555 666', 'Maršala Tita 1', 'Tuzla', '75000', '401234560001');

-- narudzbe: izvor O = osnova (naruci.php, po IMEI), C = City Mobil (android_naruci.php, po korisniku)
-- vrsta_promjene: prazno = primljena narudzba, FAK = proknjizena (fakturisana)
CREATE TABLE narudzba (id INT GENERATED BY DEFAULT AS IDENTITY (START WITH 100) PRIMARY KEY, izvor CHAR(1), imei VARCHAR,
  korisnik INT, putnik INT, komitent INT, kupac INT, poslovna INT, skladiste INT, mp_vp VARCHAR, virman VARCHAR, opis VARCHAR,
  napomena VARCHAR, ulica VARCHAR, mjesto VARCHAR, postanski_broj VARCHAR, datum DATE DEFAULT CURRENT_DATE,
  vrsta_promjene VARCHAR DEFAULT '');
CREATE TABLE stavka_narudzbe (narudzba INT, rbr INT, artikal INT, naziv VARCHAR, barkod VARCHAR, kolicina DOUBLE, cijena DOUBLE);
INSERT INTO narudzba (id, izvor, imei, putnik, komitent, poslovna, skladiste, opis, napomena, datum, vrsta_promjene) VALUES
 (1, 'O', '356938035643809', 7, 1001, 1, 2, '', 'Isporuka u ponedjeljak', DATEADD('DAY', -7, CURRENT_DATE), 'FAK');
INSERT INTO narudzba (id, izvor, korisnik, putnik, komitent, kupac, skladiste, mp_vp, virman, napomena, datum) VALUES
 (2, 'C', 7, 7, 1002, 0, 2, 'VP', 'D', '', DATEADD('DAY', -3, CURRENT_DATE)),
 (3, 'C', 0, 0, 0, 501, 1, 'MP', 'N', 'Pozvati prije dostave', DATEADD('DAY', -1, CURRENT_DATE));
INSERT INTO stavka_narudzbe VALUES (1, 1, 101, 'Samsung Galaxy A15 128GB', '8806095360201', 2, 250.00),
 (1, 2, 104, 'Brzi punjač USB-C 25W', '8806092968204', 10, 20.52),
 (2, 1, 102, 'Xiaomi Redmi Note 13', '6941812762202', 3, 300.00), (2, 2, 107, 'Zaštitno staklo Redmi Note 13', '6934177707207', 5, 7.50),
 (3, 1, 110, 'JBL Tune 510BT slušalice', '6925281979210', 1, 89.00);

-- zahtjevi za slanje e-mailom (izvjestaji, zaboravljena lozinka): sta bi server poslao
CREATE TABLE email_zahtjev (id INT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, vrijeme TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  komitent INT, email VARCHAR, izvjestaj VARCHAR, sadrzaj VARCHAR);

-- pocetni ekran City Mobil: slajdovi (slike/slider/) i izdvojeni artikli (m_v: M maloprodaja, V veleprodaja)
CREATE TABLE slajd (id INT PRIMARY KEY, grupa INT, slika VARCHAR);
INSERT INTO slajd VALUES (1, 1, 'slajd_1.png'), (2, 3, 'slajd_2.png'), (3, 4, 'slajd_3.png');
CREATE TABLE izdvojeni (artikal INT PRIMARY KEY, m_v CHAR(1));
INSERT INTO izdvojeni VALUES (101, 'M'), (108, 'V'), (110, 'M');

-- prodavnica (imcomputers): kategorije, podkategorije (0 = bez podkategorije), artikli, kontakt, najtrazenije
CREATE TABLE p_grupa (id INT PRIMARY KEY, naziv VARCHAR);
INSERT INTO p_grupa VALUES (1, 'Računari'), (2, 'Komponente'), (3, 'Štampači'), (4, 'Monitori');
CREATE TABLE p_podgrupa (idgrupa INT, idpodgrupa INT, naziv VARCHAR, PRIMARY KEY (idgrupa, idpodgrupa));
INSERT INTO p_podgrupa VALUES (1, 1, 'Desktop'), (1, 2, 'Laptop'), (1, 3, 'Tablet'), (2, 4, 'Procesor'), (2, 5, 'Memorija'),
 (2, 6, 'SSD'), (3, 7, 'Laser'), (3, 8, 'Inkjet');
-- minus10: 0 = vazi popust za gotovinu, 1 = ne vazi
CREATE TABLE p_artikal (id INT PRIMARY KEY, barkod VARCHAR, idgrupa INT, idpodgrupa INT, naziv VARCHAR, opis VARCHAR, slika VARCHAR,
  minus10 INT, kolicina INT, cijenapdv DECIMAL(10, 2));
INSERT INTO p_artikal VALUES
 (1, '0195477200011', 1, 1, 'Lenovo ThinkCentre M70t', 'Intel Core i5, 8 GB RAM, SSD 256 GB, Windows 11 Pro', 'proizvod_1.png', 0, 12, 1199.00),
 (2, '4711121300022', 1, 2, 'Acer Aspire 5 15,6"', 'Intel Core i7, 16 GB RAM, SSD 512 GB', 'proizvod_2.png', 1, 3, 1549.00),
 (3, '8806095200033', 1, 3, 'Samsung Galaxy Tab A9', 'Ekran 8,7", 4 GB RAM, 64 GB', 'proizvod_3.png', 0, 0, 299.00),
 (4, '5032037200044', 2, 4, 'Intel Core i5-12400', '6 jezgara, do 4,4 GHz, LGA1700', 'proizvod_4.png', 0, 25, 329.00),
 (5, '0740617300055', 2, 5, 'Kingston Fury 16GB DDR4', '3200 MHz, CL16', 'proizvod_5.png', 0, 7, 89.00),
 (6, '8801643600066', 2, 6, 'Samsung 980 SSD 1TB', 'NVMe M.2, do 3500 MB/s', 'proizvod_6.png', 1, 0, 179.00),
 (7, '0194850700077', 3, 7, 'HP LaserJet M110w', 'Crno-bijeli laserski štampač, Wi-Fi', 'proizvod_7.png', 0, 10, 249.00),
 (8, '8715946700088', 3, 8, 'Epson EcoTank L3250', 'Kolor inkjet sa rezervoarima, Wi-Fi', 'proizvod_8.png', 0, 1, 399.00),
 (9, '8806094900099', 4, 0, 'Samsung 24" S3 monitor', 'IPS, 1920x1080, 75 Hz', 'proizvod_9.png', 0, 5, 259.00),
 (10, '4711081100100', 4, 0, 'Asus VA27EHE 27"', 'IPS, 1920x1080, 75 Hz, HDMI', 'proizvod_10.png', 1, 0, 339.00);
CREATE TABLE p_kontakt (id INT PRIMARY KEY, naziv VARCHAR, opis VARCHAR);
INSERT INTO p_kontakt VALUES (1, 'Adresa', 'Primjer ulica 1, 78000 Banja Luka'), (2, 'Telefon', '051 000 000'),
 (3, 'E-mail', 'prodaja@shop.example'), (4, 'Radno vrijeme', 'Ponedjeljak - petak 08-20, subota 08-14');
CREATE TABLE p_izdvojeni (id INT PRIMARY KEY, lagerid INT);
INSERT INTO p_izdvojeni VALUES (1, 2), (2, 6), (3, 9);
