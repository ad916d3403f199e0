#!/usr/bin/env python3
"""Writes library.db, the medical tables (TUSS, AMB 90/92/96, CBHPM, CID-10) that
tabelas.tools.database.LibraryDbConnection copies from the assets on first use.

The schema is what the code reads: the tables and columns named by the *Descriptors classes and the
TUSS detail query, in the column order that the fillObject methods read by position (AMBData,
CBHPMData, Cid10Data, LibraryDbConnection.getAllPorteData). Columns that the code reads only by
position and never names carry the names given here.

The rows are a small sample, enough for every screen to list, search and show a detail:
- CID-10: real chapters, groups, categories and subcategories (codes without the dot, as the search
  strips dots from what the user types).
- TUSS / CBHPM / AMB: procedure codes and names as the tables publish them, to the best of the
  author's knowledge, with a sample group structure. All values (porte values, UCO, custo
  operacional, AMB CH values, portes and auxiliaries of each procedure, the porte anestesico
  mapping) are SAMPLE VALUES for testing the screens, not official prices or parameters. Every
  CBHPM and AMB edition gets the same sample rows.

The build (pom.xml, the aapt step) runs it at each build and packs its output with src/main/assets.

Usage: python3 tools/make_library_db.py [output]   (default target/assets/library.db)
"""
import os
import sqlite3
import sys

OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), '..', 'target', 'assets', 'library.db')

CBHPM_EDITIONS = ['cbhpm5', 'cbhpm2010', 'cbhpm2012', 'cbhpm2014', 'cbhpm2015', 'cbhpm2016']
AMB_EDITIONS = ['amb90', 'amb92', 'amb96']

# ---------------------------------------------------------------------------------------------
# Schema
# ---------------------------------------------------------------------------------------------

SCHEMA_TUSS = """
CREATE TABLE tuss_grupos (Cod_Grupo TEXT, Nom_Grupo TEXT);
CREATE TABLE tuss_subgrupos (Cod_SubGrupo TEXT, Nom_SubGrupo TEXT, Cod_Grupo TEXT);
CREATE TABLE tuss_procedimentos (ID INTEGER PRIMARY KEY, Cod_Procedimento TEXT, Nom_Procedimento TEXT,
    Cod_SubGrupo TEXT, favorito TEXT, bRolANS TEXT);
CREATE TABLE tuss_relacionamentos (Cod_ProcedimentoTUSS TEXT, Cod_ProcedimentoAMB90 TEXT,
    Cod_ProcedimentoAMB92 TEXT, Cod_ProcedimentoAMB96 TEXT, Cod_ProcedimentoCBHPM TEXT);
"""

# AMBData.fillObject reads 2 code, 3 name, 5 filmes, 6 auxiliares, 7 incidencia, 8 porte anestesico,
# 9 valor, 10 custo operacional, 11 valor total; column 4 is not read.
SCHEMA_AMB = """
CREATE TABLE {e}_especialidade (Cod_Especialidade TEXT, Nom_Especialidade TEXT);
CREATE TABLE {e}_subespecialidade (Cod_SubEspecialidade TEXT, Nom_SubEspecialidade TEXT, Cod_Especialidade TEXT);
CREATE TABLE {e}_procedimentos (ID INTEGER PRIMARY KEY, Cod_SubEspecialidade TEXT, Cod_Procedimento TEXT,
    Nom_Procedimento TEXT, Cod_Especialidade TEXT, Filmes TEXT, Num_Auxiliares TEXT, Incidencia TEXT,
    Porte_Anestesico TEXT, Valor TEXT, Custo_Operacional TEXT, Valor_Total TEXT);
"""

# CBHPMData.fillObject reads 2 code, 3 name, 5 porte, 6 percentual do porte, 7 custo operacional,
# 8 porte anestesico, 9 auxiliares, 10 filmes, 11 incidencia; column 4 is not read.
# The porte tables are read with every column: 1 code (id and codigo), 2 value (descricao).
SCHEMA_CBHPM = """
CREATE TABLE {e}_grupos (Cod_Grupo TEXT, Nom_Grupo TEXT);
CREATE TABLE {e}_subgrupos (Cod_SubGrupo TEXT, Nom_SubGrupo TEXT, Cod_Grupo TEXT);
CREATE TABLE {e}_procedimentos (ID INTEGER PRIMARY KEY, Cod_SubGrupo TEXT, Cod_Procedimento TEXT,
    Nom_Procedimento TEXT, Cod_Grupo TEXT, Porte TEXT, Perc_Porte TEXT, Custo_Operacional TEXT,
    Porte_Anestesico TEXT, Num_Auxiliares TEXT, Filmes TEXT, Incidencia TEXT);
CREATE TABLE {e}_porte (ID INTEGER PRIMARY KEY, Cod_Porte TEXT, Valor_Porte TEXT);
CREATE TABLE {e}_porte_anestesico (Cod_PorteAnestesico TEXT, Cod_Porte TEXT);
CREATE TABLE {e}_unidadeco (ID INTEGER PRIMARY KEY, Valor_UCO TEXT);
"""

# Cid10Data.fillObject reads the subcategory's 2 code, 3 classification, 4 sex restriction, 5 cause
# of death, 6 description. Chapters are read as 0 id, 1 code, 2 description; groups as 0 id,
# 2 code, 5 description.
SCHEMA_CID10 = """
CREATE TABLE cid10_chapters (id INTEGER PRIMARY KEY, code TEXT, description TEXT);
CREATE TABLE cid10_groups (id INTEGER PRIMARY KEY, chapter_id INTEGER, code TEXT, first_category TEXT,
    last_category TEXT, description TEXT);
CREATE TABLE cid10_categories (id INTEGER PRIMARY KEY, code TEXT, description TEXT);
CREATE TABLE cid10_categories_groups (category_id INTEGER, group_id INTEGER);
CREATE TABLE cid10_subcategories (id INTEGER PRIMARY KEY, category_id INTEGER, code TEXT,
    classification TEXT, gender_restriction TEXT, cause_death TEXT, description TEXT);
"""

# ---------------------------------------------------------------------------------------------
# Rows
# ---------------------------------------------------------------------------------------------

# Sample group structure (CBHPM-style codes), shared by TUSS and every CBHPM edition.
GRUPOS = [
    ('1', 'Procedimentos gerais'),
    ('3', 'Procedimentos cirúrgicos e invasivos'),
    ('4', 'Procedimentos diagnósticos e terapêuticos'),
]
SUBGRUPOS = [
    ('10101', 'Consultas', '1'),
    ('10102', 'Visita hospitalar', '1'),
    ('31005', 'Fígado e vias biliares', '3'),
    ('40101', 'Métodos diagnósticos por especialidades', '4'),
    ('40304', 'Hematologia laboratorial', '4'),
]

# Procedure codes and names (TUSS = CBHPM code). The parameters after the name are SAMPLE values:
# (code, name, subgroup, porte, perc. porte, custo operacional, porte anestesico, auxiliares)
PROCEDIMENTOS = [
    ('10101012', 'Consulta em consultório (no horário normal ou preestabelecido)', '10101', '2B', '1', None, '0', '0'),
    ('10101039', 'Consulta em pronto socorro', '10101', '2B', '1', None, '0', '0'),
    ('10102019', 'Visita hospitalar (paciente internado)', '10102', '2B', '1', None, '0', '0'),
    ('31005497', 'Colecistectomia sem colangiografia por videolaparoscopia', '31005', '10A', '1', None, '5', '2'),
    ('40101010', 'ECG convencional de até 12 derivações', '40101', '1A', '1', '1,160', '0', '0'),
    ('40304361', 'Hemograma com contagem de plaquetas ou frações (eritrograma, leucograma, plaquetas)',
     '40304', '1A', '0,04', '0,500', '0', '0'),
]

# The CBHPM porte codes 1A .. 14C. SAMPLE values: 10.00 for 1A, growing by 10.00 per porte.
PORTES = [('%d%s' % (n, letra), '%.2f' % (10.0 * (3 * (n - 1) + i + 1)))
          for n in range(1, 15) for i, letra in enumerate('ABC')]

# Porte anestesico 1..8 and the porte each is valued by. SAMPLE mapping.
PORTES_ANESTESICOS = [('1', '3A'), ('2', '3C'), ('3', '4C'), ('4', '6B'),
                      ('5', '7C'), ('6', '9B'), ('7', '10C'), ('8', '12A')]

# Valor da UCO (unidade de custo operacional), decimal comma as the screens expect. SAMPLE value.
VALOR_UCO = '10,000'

# AMB: sample specialty structure; codes and names as AMB lists them, to the author's knowledge.
# (code, name, specialty, subspecialty, valor (CH), custo operacional, valor total) - the values
# are SAMPLE values with a decimal comma.
AMB_ESPECIALIDADES = [('00', 'Consultas'), ('20', 'Cardiologia')]
AMB_SUBESPECIALIDADES = [('0001', 'Consultas', '00'), ('2001', 'Eletrocardiografia', '20')]
AMB_PROCEDIMENTOS = [
    ('00010014', 'Consulta em consultório', '00', '0001', '100,00', '0,00', '100,00'),
    ('20010010', 'Eletrocardiograma convencional', '20', '2001', '30,00', '0,00', '30,00'),
]

# TUSS rows: every sample procedure, all in the ANS rol (bRolANS 1), none marked favorite.
# Relations TUSS -> AMB 90/92/96 (same sample AMB code in each) and CBHPM (same code).
RELACOES_AMB = {'10101012': '00010014', '40101010': '20010010'}

# CID-10 (DATASUS), real rows.
CID_CHAPTERS = [
    (1, 'I', 'Algumas doenças infecciosas e parasitárias'),
    (4, 'IV', 'Doenças endócrinas, nutricionais e metabólicas'),
    (9, 'IX', 'Doenças do aparelho circulatório'),
    (10, 'X', 'Doenças do aparelho respiratório'),
    (14, 'XIV', 'Doenças do aparelho geniturinário'),
]
CID_GROUPS = [
    (1, 1, 'A00-A09', 'A00', 'A09', 'Doenças infecciosas intestinais'),
    (2, 4, 'E10-E14', 'E10', 'E14', 'Diabetes mellitus'),
    (3, 9, 'I10-I15', 'I10', 'I15', 'Doenças hipertensivas'),
    (4, 10, 'J40-J47', 'J40', 'J47', 'Doenças crônicas das vias aéreas inferiores'),
    (5, 14, 'N40-N51', 'N40', 'N51', 'Doenças dos órgãos genitais masculinos'),
]
# (id, code, description, group)
CID_CATEGORIES = [
    (1, 'A00', 'Cólera', 1),
    (2, 'A01', 'Febres tifóide e paratifóide', 1),
    (3, 'E10', 'Diabetes mellitus insulino-dependente', 2),
    (4, 'E11', 'Diabetes mellitus não-insulino-dependente', 2),
    (5, 'I10', 'Hipertensão essencial (primária)', 3),
    (6, 'I11', 'Doença cardíaca hipertensiva', 3),
    (7, 'J44', 'Outras doenças pulmonares obstrutivas crônicas', 4),
    (8, 'J45', 'Asma', 4),
    (9, 'N40', 'Hiperplasia da próstata', 5),
]
# (category, code, classification, sex restriction, cause of death, description). A category
# without subdivisions (I10, N40) is listed once under its own code, so it can be reached and
# shown like the others. N40 is restricted to the male sex.
CID_SUBCATEGORIES = [
    (1, 'A000', None, None, None, 'Cólera devida a Vibrio cholerae 01, biótipo cholerae'),
    (1, 'A001', None, None, None, 'Cólera devida a Vibrio cholerae 01, biótipo El Tor'),
    (1, 'A009', None, None, None, 'Cólera não especificada'),
    (2, 'A010', None, None, None, 'Febre tifóide'),
    (3, 'E109', None, None, None, 'Diabetes mellitus insulino-dependente - sem complicações'),
    (4, 'E119', None, None, None, 'Diabetes mellitus não-insulino-dependente - sem complicações'),
    (5, 'I10', None, None, None, 'Hipertensão essencial (primária)'),
    (6, 'I110', None, None, None, 'Doença cardíaca hipertensiva com insuficiência cardíaca (congestiva)'),
    (6, 'I119', None, None, None, 'Doença cardíaca hipertensiva sem insuficiência cardíaca (congestiva)'),
    (7, 'J449', None, None, None, 'Doença pulmonar obstrutiva crônica não especificada'),
    (8, 'J450', None, None, None, 'Asma predominantemente alérgica'),
    (8, 'J451', None, None, None, 'Asma não-alérgica'),
    (8, 'J458', None, None, None, 'Asma mista'),
    (8, 'J459', None, None, None, 'Asma não especificada'),
    (9, 'N40', None, 'M', None, 'Hiperplasia da próstata'),
]


def build(db):
    db.execute('PRAGMA page_size = 512')
    db.execute('PRAGMA user_version = 1')  # LibraryDbConnection.DATABASE_VERSION

    db.executescript(SCHEMA_TUSS)
    db.executemany('INSERT INTO tuss_grupos VALUES (?, ?)', GRUPOS)
    db.executemany('INSERT INTO tuss_subgrupos VALUES (?, ?, ?)', SUBGRUPOS)
    for p in PROCEDIMENTOS:
        db.execute('INSERT INTO tuss_procedimentos (Cod_Procedimento, Nom_Procedimento, Cod_SubGrupo, favorito, bRolANS) '
                   'VALUES (?, ?, ?, ?, ?)', (p[0], p[1], p[2], '0', '1'))
        amb = RELACOES_AMB.get(p[0])
        db.execute('INSERT INTO tuss_relacionamentos VALUES (?, ?, ?, ?, ?)', (p[0], amb, amb, amb, p[0]))

    for e in AMB_EDITIONS:
        db.executescript(SCHEMA_AMB.format(e=e))
        db.executemany('INSERT INTO %s_especialidade VALUES (?, ?)' % e, AMB_ESPECIALIDADES)
        db.executemany('INSERT INTO %s_subespecialidade VALUES (?, ?, ?)' % e, AMB_SUBESPECIALIDADES)
        for (cod, nome, esp, sub, valor, co, total) in AMB_PROCEDIMENTOS:
            db.execute('INSERT INTO %s_procedimentos (Cod_SubEspecialidade, Cod_Procedimento, Nom_Procedimento, '
                       'Cod_Especialidade, Filmes, Num_Auxiliares, Incidencia, Porte_Anestesico, Valor, '
                       'Custo_Operacional, Valor_Total) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)' % e,
                       (sub, cod, nome, esp, None, '0', None, '0', valor, co, total))

    for e in CBHPM_EDITIONS:
        db.executescript(SCHEMA_CBHPM.format(e=e))
        db.executemany('INSERT INTO %s_grupos VALUES (?, ?)' % e, GRUPOS)
        db.executemany('INSERT INTO %s_subgrupos VALUES (?, ?, ?)' % e, SUBGRUPOS)
        grupo_de = {s[0]: s[2] for s in SUBGRUPOS}
        for (cod, nome, sub, porte, perc, co, anest, aux) in PROCEDIMENTOS:
            db.execute('INSERT INTO %s_procedimentos (Cod_SubGrupo, Cod_Procedimento, Nom_Procedimento, Cod_Grupo, '
                       'Porte, Perc_Porte, Custo_Operacional, Porte_Anestesico, Num_Auxiliares, Filmes, Incidencia) '
                       'VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)' % e,
                       (sub, cod, nome, grupo_de[sub], porte, perc, co, anest, aux, None, None))
        db.executemany('INSERT INTO %s_porte (Cod_Porte, Valor_Porte) VALUES (?, ?)' % e, PORTES)
        db.executemany('INSERT INTO %s_porte_anestesico VALUES (?, ?)' % e, PORTES_ANESTESICOS)
        db.execute('INSERT INTO %s_unidadeco (Valor_UCO) VALUES (?)' % e, (VALOR_UCO,))

    db.executescript(SCHEMA_CID10)
    db.executemany('INSERT INTO cid10_chapters VALUES (?, ?, ?)', CID_CHAPTERS)
    db.executemany('INSERT INTO cid10_groups VALUES (?, ?, ?, ?, ?, ?)', CID_GROUPS)
    db.executemany('INSERT INTO cid10_categories VALUES (?, ?, ?)', [c[:3] for c in CID_CATEGORIES])
    db.executemany('INSERT INTO cid10_categories_groups VALUES (?, ?)', [(c[0], c[3]) for c in CID_CATEGORIES])
    db.executemany('INSERT INTO cid10_subcategories (category_id, code, classification, gender_restriction, '
                   'cause_death, description) VALUES (?, ?, ?, ?, ?, ?)', CID_SUBCATEGORIES)
    db.commit()
    db.execute('VACUUM')


def main():
    os.makedirs(os.path.dirname(os.path.abspath(OUT)), exist_ok=True)
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    build(db)
    db.close()
    print('%s: %d bytes' % (OUT, os.path.getsize(OUT)))


if __name__ == '__main__':
    main()
