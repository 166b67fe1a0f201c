-- The bundled database (raw/jkys holds it zipped as jkys.db). The build runs this file through
-- sqlite3. Tables that a DAO reads with SELECT * keep their columns in the order it reads them,
-- with oid first; the cache tables start empty.
PRAGMA user_version = 5;

CREATE TABLE answer (id INTEGER, que_id INTEGER, user_id INTEGER, simcode TEXT, user_type INTEGER,
  username TEXT, content TEXT, best INTEGER, useful INTEGER, useless INTEGER, created INTEGER,
  updated INTEGER, useful_remind_number INTEGER, unuseful_remind_number INTEGER, que_title TEXT,
  que_content TEXT, que_username TEXT, que_created INTEGER, que_keshi1 INTEGER, que_keshi2 INTEGER,
  type INTEGER);
CREATE TABLE archives (id INTEGER, weight INTEGER, height INTEGER, grug_allergy TEXT, chronic TEXT,
  operation TEXT, childbearing TEXT, family_inheritance TEXT, created INTEGER, updated INTEGER);
CREATE TABLE faculty (oid INTEGER PRIMARY KEY, id INTEGER, name TEXT, py TEXT, created INTEGER,
  updated INTEGER);
CREATE TABLE forum (oid INTEGER PRIMARY KEY, id INTEGER, title TEXT, parent_id INTEGER,
  topic INTEGER, post INTEGER, description TEXT, created INTEGER, updated INTEGER);
CREATE TABLE hospital (oid INTEGER PRIMARY KEY, id INTEGER, name TEXT, city TEXT, area TEXT,
  level TEXT, details TEXT, phone TEXT, mapurl TEXT, way TEXT, address TEXT);
CREATE TABLE hotsearch (oid INTEGER PRIMARY KEY, id INTEGER, keyword TEXT, updated INTEGER);
CREATE TABLE keshi (id INTEGER, pid INTEGER, name TEXT, level INTEGER, recommend INTEGER,
  created INTEGER, updated INTEGER);
CREATE TABLE keyword (keyword TEXT);
CREATE TABLE notice (id INTEGER, title TEXT, content TEXT, link TEXT, starttime INTEGER,
  endtime INTEGER, src TEXT);
CREATE TABLE posts (id INTEGER, posts_id INTEGER, title TEXT, content TEXT, user_id INTEGER,
  view INTEGER, reply INTEGER, last_user_id INTEGER, is_digest INTEGER, forum_id INTEGER,
  topic_id INTEGER, created INTEGER, updated INTEGER, type TEXT);
CREATE TABLE question (id INTEGER, title TEXT, content TEXT, username TEXT, keshi_1 INTEGER,
  keshi_2 INTEGER, recommend INTEGER, created INTEGER, updated INTEGER, type INTEGER);
CREATE TABLE relation (id INTEGER, hospital_id INTEGER, faculty_id INTEGER, hospital_name TEXT);
CREATE TABLE sickness (oid INTEGER PRIMARY KEY, id INTEGER, name TEXT, initial TEXT,
  recommend INTEGER, sort INTEGER, created INTEGER, updated INTEGER);
CREATE TABLE sickness_keyword (oid INTEGER PRIMARY KEY, id INTEGER, name TEXT, created INTEGER,
  updated INTEGER);
CREATE TABLE symptom (id INTEGER, pid INTEGER, name TEXT, initial TEXT, recommend INTEGER,
  level INTEGER, sort INTEGER, created INTEGER, updated INTEGER);
CREATE TABLE updated (id INTEGER PRIMARY KEY, api TEXT, max_updated INTEGER);
CREATE TABLE user (id INTEGER, username TEXT, nickname TEXT, sex INTEGER, email TEXT,
  birthday INTEGER, address TEXT, tel TEXT, type INTEGER, login_times INTEGER, last_login INTEGER,
  created INTEGER, updated INTEGER, nation TEXT);

INSERT INTO keshi VALUES (1, 0, '内科', 1, 1, 1700000000, 1700000000),
  (2, 0, '外科', 1, 1, 1700000000, 1700000000), (3, 0, '儿科', 1, 0, 1700000000, 1700000000),
  (11, 1, '心血管内科', 2, 1, 1700000000, 1700000000), (12, 1, '消化内科', 2, 0, 1700000000, 1700000000),
  (21, 2, '骨科', 2, 1, 1700000000, 1700000000), (22, 2, '普外科', 2, 0, 1700000000, 1700000000),
  (31, 3, '小儿内科', 2, 0, 1700000000, 1700000000);
INSERT INTO symptom VALUES (1, 0, '头部', 'T', 1, 1, 1, 1700000000, 1700000000),
  (2, 0, '腹部', 'F', 1, 1, 2, 1700000000, 1700000000),
  (101, 1, '头痛', 'T', 1, 2, 1, 1700000000, 1700000000), (102, 1, '头晕', 'T', 0, 2, 2, 1700000000, 1700000000),
  (103, 1, '耳鸣', 'E', 0, 2, 3, 1700000000, 1700000000),
  (201, 2, '腹痛', 'F', 1, 2, 1, 1700000000, 1700000000), (202, 2, '腹泻', 'F', 0, 2, 2, 1700000000, 1700000000),
  (203, 2, '恶心', 'E', 0, 2, 3, 1700000000, 1700000000);
INSERT INTO sickness (id, name, initial, recommend, sort, created, updated) VALUES
  (1, '感冒', 'G', 1, 1, 1700000000, 1700000300), (2, '高血压', 'G', 0, 2, 1700000000, 1700000200),
  (3, '胃炎', 'W', 1, 3, 1700000000, 1700000100), (4, '糖尿病', 'T', 0, 4, 1700000000, 1700000000);
INSERT INTO sickness_keyword (id, name, created, updated) VALUES (1, '感冒', 1700000000, 1700000000),
  (2, '高血压', 1700000000, 1700000000), (3, '胃炎', 1700000000, 1700000000);
INSERT INTO faculty (id, name, py, created, updated) VALUES (1, '儿科', 'e', 1700000000, 1700000000),
  (2, '耳鼻喉科', 'e', 1700000000, 1700000000), (3, '骨科', 'g', 1700000000, 1700000000),
  (4, '内科', 'n', 1700000000, 1700000000);
INSERT INTO hospital (id, name, city, area, level, details, phone, mapurl, way, address) VALUES
  (1, '市第一人民医院', '示例市', '东区', '三级甲等', '市第一人民医院是一所综合性医院，设有内科、外科、儿科等科室。',
   '010-12345678', '', '乘1路公交车到医院站下车', '示例市东区健康路1号');
INSERT INTO keyword VALUES ('感冒'), ('感冒发烧'), ('高血压'), ('头痛'), ('胃炎'), ('咳嗽');
