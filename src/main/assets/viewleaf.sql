-- Esquema de la base de datos local de ViewLeaf, ejecutado por DatabaseAccess al crearla.
-- Las columnas siguen el orden en que Utilidades las lee por posicion.
-- Los datos de especies, taxonomias y otras especies son DATOS DE MUESTRA, no un catalogo real.

CREATE TABLE Usuario (
    id_usuario INTEGER PRIMARY KEY AUTOINCREMENT,
    email TEXT COLLATE NOCASE,
    password TEXT,
    nombre TEXT,
    apellido_paterno TEXT,
    apellido_materno TEXT,
    id_avatar INTEGER
);

CREATE TABLE Taxonomia (
    id_taxonomia INTEGER PRIMARY KEY,
    reino TEXT,
    filo TEXT,
    clase TEXT,
    orden TEXT,
    familia TEXT
);

CREATE TABLE Especie (
    id_especie_app INTEGER PRIMARY KEY,
    nombre_cientifico TEXT,
    nombre_comun TEXT,
    sinonimo TEXT,
    autoridad_taxonomica TEXT,
    descripcion TEXT,
    habitat TEXT,
    distribucion TEXT,
    id_imagen INTEGER,
    id_taxonomia INTEGER REFERENCES Taxonomia(id_taxonomia)
);

CREATE TABLE OtrasEspecies (
    id_otras_especies INTEGER PRIMARY KEY,
    nombre_cientifico TEXT
);

-- estado: 1 = no sincronizado, 2 = sincronizado. origen: 0 = app, 1 = web.
CREATE TABLE Identificacion (
    id_identificacion INTEGER PRIMARY KEY AUTOINCREMENT,
    ruta_imagen TEXT,
    codigo TEXT,
    latitud TEXT,
    longitud TEXT,
    diametro_mayor TEXT,
    diametro_menor TEXT,
    altura_total TEXT,
    altura_fuste TEXT,
    altura_comercial TEXT,
    fecha TEXT,
    hora TEXT,
    comentario TEXT,
    id_especie_app INTEGER,
    id_usuario INTEGER,
    id_otras_especies INTEGER,
    id_especie_web INTEGER,
    estado INTEGER,
    origen INTEGER,
    estado_actualizacion INTEGER,
    id_identificacion_web INTEGER,
    porcentage_app INTEGER,
    porcentage_web INTEGER
);

-- DATOS DE MUESTRA: las 10 especies que representan las clases 1 a 10 del modelo.
INSERT INTO Taxonomia VALUES
    (1, 'Plantae', 'Magnoliophyta', 'Magnoliopsida', 'Sapindales', 'Meliaceae'),
    (2, 'Plantae', 'Magnoliophyta', 'Magnoliopsida', 'Malvales', 'Malvaceae'),
    (3, 'Plantae', 'Magnoliophyta', 'Magnoliopsida', 'Lamiales', 'Bignoniaceae'),
    (4, 'Plantae', 'Magnoliophyta', 'Magnoliopsida', 'Fabales', 'Fabaceae'),
    (5, 'Plantae', 'Magnoliophyta', 'Magnoliopsida', 'Rosales', 'Urticaceae'),
    (6, 'Plantae', 'Magnoliophyta', 'Magnoliopsida', 'Rosales', 'Moraceae');

INSERT INTO Especie VALUES
    (1, 'Cedrela odorata', 'Cedro', 'Cedrela mexicana', 'L.',
     'Arbol de hasta 30 m con hojas compuestas paripinnadas y corteza de olor fuerte.',
     'Bosque humedo y seco tropical en suelos bien drenados.',
     'Desde Mexico hasta Argentina y las Antillas.', 1, 1),
    (2, 'Swietenia macrophylla', 'Caoba', 'Swietenia candollei', 'King',
     'Arbol grande de tronco recto con hojas paripinnadas de foliolos lustrosos.',
     'Bosque humedo tropical de tierras bajas.',
     'Desde Mexico hasta la Amazonia.', 2, 1),
    (3, 'Ceiba pentandra', 'Ceiba, lupuna', 'Bombax pentandrum', '(L.) Gaertn.',
     'Arbol emergente con aletones y hojas palmeadas de cinco a nueve foliolos.',
     'Bosques humedos y orillas de rios.',
     'Tropicos de America y Africa.', 3, 2),
    (4, 'Guazuma ulmifolia', 'Guacimo', 'Guazuma tomentosa', 'Lam.',
     'Arbol mediano de hojas simples, aserradas y asimetricas en la base.',
     'Bosque seco y potreros.',
     'Desde Mexico hasta Argentina.', 4, 2),
    (5, 'Tabebuia rosea', 'Roble, guayacan rosado', 'Tabebuia pentaphylla', '(Bertol.) Bertero ex A.DC.',
     'Arbol de hojas palmeadas con cinco foliolos y flores rosadas.',
     'Bosque seco y humedo, tambien en ciudades.',
     'Desde Mexico hasta Venezuela y Ecuador.', 5, 3),
    (6, 'Handroanthus chrysanthus', 'Guayacan amarillo', 'Tabebuia chrysantha', '(Jacq.) S.O.Grose',
     'Arbol caducifolio de hojas palmeadas pubescentes y flores amarillas.',
     'Bosque seco tropical.',
     'Desde Mexico hasta Peru y Venezuela.', 6, 3),
    (7, 'Inga edulis', 'Guaba, pacay', 'Feuilleea edulis', 'Mart.',
     'Arbol de hojas paripinnadas con raquis alado y legumbres largas de pulpa dulce.',
     'Bosque humedo, huertos y sombra de cafe.',
     'Desde Centroamerica hasta la Amazonia.', 7, 4),
    (8, 'Erythrina poeppigiana', 'Poro, pisonay', 'Micropteryx poeppigiana', '(Walp.) O.F.Cook',
     'Arbol de hojas trifoliadas, tronco con aguijones y flores anaranjadas.',
     'Bosque montano humedo y cafetales.',
     'Desde Panama hasta Bolivia.', 8, 4),
    (9, 'Cecropia peltata', 'Yarumo, guarumo', 'Cecropia asperrima', 'L.',
     'Arbol pionero de hojas peltadas y lobuladas, blanquecinas por el enves.',
     'Claros, bordes de bosque y orillas de rios.',
     'Desde Mexico hasta Brasil y las Antillas.', 9, 5),
    (10, 'Ficus insipida', 'Oje, higueron', 'Ficus glabrata', 'Willd.',
     'Arbol grande con latex blanco y hojas simples, coriaceas y elipticas.',
     'Bosque humedo y orillas de rios.',
     'Desde Mexico hasta Bolivia.', 10, 6);

-- DATOS DE MUESTRA: 237 otras especies con nombres generados (genero + "muestra" + numero).
INSERT INTO OtrasEspecies (id_otras_especies, nombre_cientifico)
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 237),
    g(k, genero) AS (VALUES (0, 'Ocotea'), (1, 'Nectandra'), (2, 'Virola'), (3, 'Pouteria'),
        (4, 'Protium'), (5, 'Licania'), (6, 'Miconia'), (7, 'Guatteria'), (8, 'Eugenia'),
        (9, 'Myrcia'), (10, 'Sloanea'), (11, 'Aniba'))
SELECT i, genero || ' muestra' || i FROM n JOIN g ON g.k = i % 12 ORDER BY i;
