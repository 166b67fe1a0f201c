-- Seed of the backend stand-in (stubs/host/standin/StandIn.java), run by H2 at its start.
-- Times are seconds; department (keshi), faculty and hospital ids are those of the bundled
-- database. The device SIM of the tests and the start command is 460001234567890.
SET @NOW = CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) AS BIGINT);
SET @SIM = '460001234567890';

CREATE TABLE question (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR DEFAULT '', content VARCHAR DEFAULT '',
  user_id BIGINT DEFAULT 0, username VARCHAR DEFAULT '', keshi_1 BIGINT DEFAULT 0, keshi_2 BIGINT DEFAULT 0,
  keshi_3 BIGINT DEFAULT 0, sex INT DEFAULT 0, age INT DEFAULT 0, recommend INT DEFAULT 0, hits INT DEFAULT 0,
  state INT DEFAULT 1, simcode VARCHAR DEFAULT '', source VARCHAR DEFAULT 'mobile', created BIGINT, updated BIGINT);
CREATE TABLE answer (id BIGINT AUTO_INCREMENT PRIMARY KEY, que_id BIGINT, user_id BIGINT DEFAULT 0,
  username VARCHAR DEFAULT '', user_type INT DEFAULT 0, content VARCHAR DEFAULT '', best INT DEFAULT 0,
  useful INT DEFAULT 0, useless INT DEFAULT 0, report INT DEFAULT 0, state INT DEFAULT 1, simcode VARCHAR DEFAULT '',
  created BIGINT, updated BIGINT);
CREATE TABLE remind (simcode VARCHAR, que_id BIGINT, answer_id BIGINT, num INT DEFAULT 0, useful INT DEFAULT 0,
  unuseful INT DEFAULT 0);
CREATE TABLE favorite (id BIGINT AUTO_INCREMENT PRIMARY KEY, simcode VARCHAR, que_id BIGINT);
CREATE TABLE notice (id BIGINT PRIMARY KEY, title VARCHAR, context VARCHAR, link VARCHAR, starttime BIGINT,
  endtime BIGINT, color VARCHAR, src VARCHAR);
CREATE TABLE reckeyword (id BIGINT PRIMARY KEY, keyword VARCHAR, recommend INT, updated BIGINT);
CREATE TABLE keshi (id BIGINT PRIMARY KEY, pid BIGINT, name VARCHAR, level INT, recommend INT, sort INT, hits INT);
CREATE TABLE users (id BIGINT AUTO_INCREMENT PRIMARY KEY, username VARCHAR, email VARCHAR, password VARCHAR,
  nickname VARCHAR DEFAULT '', sex INT DEFAULT 0, type INT DEFAULT 0, birthday BIGINT DEFAULT 0,
  address VARCHAR DEFAULT '', tel VARCHAR DEFAULT '', nation VARCHAR DEFAULT '', login_times INT DEFAULT 0,
  last_login BIGINT DEFAULT 0, created BIGINT, updated BIGINT);
CREATE TABLE session (auth VARCHAR PRIMARY KEY, user_id BIGINT);
CREATE TABLE archives (id BIGINT AUTO_INCREMENT PRIMARY KEY, user_id BIGINT, weight INT DEFAULT 0,
  height INT DEFAULT 0, grug_allergy VARCHAR DEFAULT '', chronic VARCHAR DEFAULT '', operation VARCHAR DEFAULT '',
  childbearing VARCHAR DEFAULT '', family_inheritance VARCHAR DEFAULT '', created BIGINT DEFAULT 0, updated BIGINT);
CREATE TABLE forum (id BIGINT PRIMARY KEY, title VARCHAR, topic INT, post INT, description VARCHAR, created BIGINT,
  updated BIGINT);
CREATE TABLE posts (id BIGINT AUTO_INCREMENT PRIMARY KEY, posts_id BIGINT DEFAULT 0, forum_id BIGINT, user_id BIGINT,
  title VARCHAR DEFAULT '', content VARCHAR DEFAULT '', view INT DEFAULT 0, reply INT DEFAULT 0,
  last_user_id BIGINT DEFAULT 0, is_digest INT DEFAULT 0, topic_id BIGINT DEFAULT 0, created BIGINT, updated BIGINT);
CREATE TABLE myreply (user_id BIGINT, tid BIGINT);
CREATE TABLE faculty (id BIGINT PRIMARY KEY, name VARCHAR, py VARCHAR);
CREATE TABLE hospital (id BIGINT PRIMARY KEY, name VARCHAR, city VARCHAR, area VARCHAR, level VARCHAR,
  details VARCHAR, phone VARCHAR, mapurl VARCHAR, way VARCHAR, address VARCHAR);
CREATE TABLE relation (id BIGINT PRIMARY KEY, hospital_id BIGINT, faculty_id BIGINT);
CREATE TABLE suggest (id BIGINT AUTO_INCREMENT PRIMARY KEY, suggest VARCHAR, email VARCHAR, product_type VARCHAR);
CREATE TABLE place (lat DOUBLE, lng DOUBLE, city VARCHAR, district VARCHAR, street VARCHAR, address VARCHAR);

INSERT INTO question (title, content, username, keshi_1, keshi_2, recommend, hits, simcode, created, updated) VALUES
  ('感冒发烧头痛怎么办', '感冒两天，体温38度，头痛鼻塞，应该吃什么药？', '网友', 1, 0, 1, 12, '460009999999999', @NOW - 172800, @NOW - 3600),
  ('高血压需要长期吃药吗', '体检发现血压150/95，医生让吃药，是不是要一直吃？', '网友', 1, 11, 1, 30, '460009999999999', @NOW - 864000, @NOW - 7200),
  ('胃痛反酸是胃炎吗', '饭后胃痛，经常反酸烧心，有一个月了。', '网友', 1, 12, 0, 3, @SIM, @NOW - 86400, @NOW - 5000),
  ('小孩咳嗽一周还不好', '孩子五岁，咳嗽一周，晚上咳得厉害，不发烧。', '网友', 3, 31, 0, 5, @SIM, @NOW - 10800, @NOW - 10800),
  ('膝盖扭伤后肿痛', '打球扭伤膝盖，现在肿痛，走路疼。', '网友', 2, 21, 0, 8, '460008888888888', @NOW - 345600, @NOW - 345600),
  ('经常头痛头晕是什么原因', '最近总是头痛头晕，睡不好觉。', '网友', 1, 11, 0, 2, '460008888888888', @NOW - 1728000, @NOW - 1728000),
  ('腹痛腹泻怎么办', '吃了凉东西后腹痛腹泻，一天五六次。', '网友', 1, 12, 1, 9, '460008888888888', @NOW - 90000, @NOW - 90000),
  ('牙痛吃什么药', '智齿发炎牙痛，脸都肿了。', '网友', 2, 22, 0, 4, '460008888888888', @NOW - 200000, @NOW - 200000),
  ('腰痛是肾不好吗', '久坐以后腰痛，早上起床也痛。', '网友', 2, 21, 0, 6, '460008888888888', @NOW - 300000, @NOW - 300000),
  ('嗓子痛吞咽困难', '嗓子痛了三天，咽东西很疼。', '网友', 1, 0, 0, 1, '460008888888888', @NOW - 250000, @NOW - 250000),
  ('关节痛怎么缓解', '天冷以后手指关节痛。', '网友', 2, 21, 0, 7, '460008888888888', @NOW - 400000, @NOW - 400000),
  ('胸口痛要去看心内科吗', '运动后胸口隐隐作痛。', '网友', 1, 11, 0, 11, '460008888888888', @NOW - 150000, @NOW - 150000),
  ('感冒咳嗽有痰', '感冒一周了，咳嗽有黄痰。', '网友', 1, 0, 0, 3, '460008888888888', @NOW - 600000, @NOW - 600000),
  ('感冒后嗓子哑了', '感冒好了以后说话声音沙哑。', '网友', 1, 0, 0, 2, '460008888888888', @NOW - 610000, @NOW - 610000),
  ('孕妇感冒能吃药吗', '怀孕三个月，感冒鼻塞。', '网友', 1, 0, 0, 6, '460008888888888', @NOW - 620000, @NOW - 620000),
  ('感冒流鼻涕怎么办', '一直流清鼻涕，打喷嚏。', '网友', 1, 0, 0, 4, '460008888888888', @NOW - 630000, @NOW - 630000),
  ('小孩感冒流鼻涕', '孩子三岁，感冒流鼻涕两天。', '网友', 3, 31, 0, 5, '460008888888888', @NOW - 640000, @NOW - 640000),
  ('感冒一直不好怎么办', '感冒半个月了还没好。', '网友', 1, 0, 0, 1, '460008888888888', @NOW - 650000, @NOW - 650000),
  ('感冒了能运动吗', '有点感冒，还能去跑步吗？', '网友', 1, 0, 0, 2, '460008888888888', @NOW - 660000, @NOW - 660000);
INSERT INTO answer (que_id, user_id, username, user_type, content, best, simcode, created, updated) VALUES
  (1, 1, '李医生', 1, '多喝水，注意休息，体温超过38.5度可以吃退烧药。', 1, '', @NOW - 100000, @NOW - 100000),
  (1, 2, '王芳', 0, '我上次感冒喝了姜汤，好得挺快。', 0, '460007777777777', @NOW - 90000, @NOW - 90000),
  (3, 1, '李医生', 1, '可能是胃炎或胃食管反流，建议做胃镜检查。', 0, '', @NOW - 5000, @NOW - 5000),
  (2, 0, '网友', 0, '我父亲吃了十年降压药，血压一直很稳定。', 0, @SIM, @NOW - 7200, @NOW - 7200),
  (5, 0, '网友', 0, '先冰敷，少走动，肿得厉害要去拍片。', 0, @SIM, @NOW - 300000, @NOW - 300000);
INSERT INTO remind (simcode, que_id, num) VALUES (@SIM, 3, 1);
INSERT INTO notice VALUES
  (1, '冬季流感预防', '流感高发季节，注意保暖，勤洗手，必要时接种疫苗。', 'http://service.example/notice/1', @NOW - 86400, @NOW + 2592000, '#1565C0', 'http://service.example/img/notice1.png'),
  (2, '名医在线答疑', '每周三晚上八点，三甲医院医生在线回答您的问题。', 'http://service.example/notice/2', @NOW - 86400, @NOW + 2592000, '#D32F2F', 'http://service.example/img/notice2.png');
INSERT INTO reckeyword VALUES (1, '感冒', 1, @NOW - 3600), (2, '高血压', 1, @NOW - 3000), (3, '胃痛', 1, @NOW - 2000),
  (4, '头痛', 1, @NOW - 1000), (5, '腹泻', 1, @NOW - 500), (6, '脚气', 0, @NOW - 100);
INSERT INTO keshi VALUES (1, 0, '内科', 1, 1, 1, 100), (2, 0, '外科', 1, 1, 2, 80), (3, 0, '儿科', 1, 0, 3, 60),
  (11, 1, '心血管内科', 2, 1, 1, 40), (12, 1, '消化内科', 2, 0, 2, 30), (21, 2, '骨科', 2, 1, 1, 20),
  (22, 2, '普外科', 2, 0, 2, 10), (31, 3, '小儿内科', 2, 0, 1, 5);
INSERT INTO users (username, email, password, nickname, sex, type, birthday, address, tel, nation, created, updated) VALUES
  ('li@example.com', 'li@example.com', RAWTOHEX(HASH('SHA-256', 'doctor88')), '李医生', 0, 1, 315504000, '示例市东区', '13800000001', '汉族', @NOW - 9000000, @NOW - 9000000),
  ('wang@example.com', 'wang@example.com', RAWTOHEX(HASH('SHA-256', 'wang123')), '王芳', 1, 0, 631123200, '示例市西区', '13800000002', '汉族', @NOW - 8000000, @NOW - 8000000),
  ('zhang@example.com', 'zhang@example.com', RAWTOHEX(HASH('SHA-256', 'zhang123')), '张伟', 0, 0, 504921600, '示例市南区', '13800000003', '回族', @NOW - 7000000, @NOW - 7000000);
INSERT INTO archives (user_id, weight, height, grug_allergy, chronic, operation, childbearing, family_inheritance, updated) VALUES
  (2, 52, 162, '青霉素', '无', '无', '一胎', '无', @NOW - 8000000),
  (3, 70, 175, '无', '高血压', '阑尾切除', '无', '糖尿病', @NOW - 7000000);
INSERT INTO forum VALUES (1, '健康养生', 9, 11, '养生保健经验交流', @NOW - 9000000, @NOW - 3600),
  (2, '疾病交流', 1, 1, '病友互助，分享治疗经验', @NOW - 8000000, @NOW - 7200);
INSERT INTO posts (forum_id, user_id, title, content, is_digest, reply, created, updated) VALUES
  (1, 2, '冬天怎么养胃', '天冷了胃不舒服，大家有什么养胃的好办法？', 1, 2, @NOW - 500000, @NOW - 3600),
  (1, 3, '每天走一万步有用吗', '坚持了一个月，感觉睡眠好了一些。', 0, 0, @NOW - 400000, @NOW - 400000),
  (2, 2, '高血压患者的饮食经验', '少盐少油，多吃蔬菜，血压稳定多了。', 1, 0, @NOW - 300000, @NOW - 300000),
  (1, 3, '早睡早起的好处', '早睡早起一个月，精神好多了。', 0, 0, @NOW - 390000, @NOW - 390000),
  (1, 2, '喝茶养生要注意什么', '空腹喝浓茶伤胃吗？', 0, 0, @NOW - 380000, @NOW - 380000),
  (1, 3, '泡脚水温多少合适', '每天晚上泡脚，水温多少最好？', 0, 0, @NOW - 370000, @NOW - 370000),
  (1, 2, '春季养肝吃什么', '听说春天要养肝，有什么推荐？', 0, 0, @NOW - 360000, @NOW - 360000),
  (1, 3, '办公室颈椎操', '分享一套简单的颈椎操，每天做十分钟。', 1, 0, @NOW - 350000, @NOW - 350000),
  (1, 2, '失眠怎么调理', '晚上总是睡不着，有什么好办法？', 0, 0, @NOW - 340000, @NOW - 340000);
INSERT INTO posts (posts_id, forum_id, user_id, content, created, updated) VALUES
  (1, 1, 3, '少吃生冷，早饭一定要吃，小米粥很养胃。', @NOW - 450000, @NOW - 450000),
  (1, 1, 1, '胃不舒服持续两周以上，建议到消化内科检查。', @NOW - 3600, @NOW - 3600);
INSERT INTO myreply VALUES (3, 1), (1, 1);
INSERT INTO faculty VALUES (1, '儿科', 'e'), (2, '耳鼻喉科', 'e'), (3, '骨科', 'g'), (4, '内科', 'n');
INSERT INTO hospital VALUES
  (1, '市第一人民医院', '示例市', '东区', '三级甲等', '市第一人民医院是一所综合性医院，设有内科、外科、儿科等科室。', '010-12345678', '', '乘1路公交车到医院站下车', '示例市东区健康路1号'),
  (2, '市中心医院', '示例市', '西区', '三级乙等', '市中心医院以骨科和心血管内科见长。', '010-23456789', '', '地铁2号线中心站B出口', '示例市西区中心大道88号'),
  (3, '市儿童医院', '示例市', '南区', '三级甲等', '市儿童医院是专门为儿童看病的医院。', '010-34567890', '', '乘5路公交车到儿童医院站', '示例市南区育才路6号');
INSERT INTO relation VALUES (1, 3, 1), (2, 1, 1), (3, 1, 3), (4, 2, 3), (5, 1, 4), (6, 2, 4);
INSERT INTO place VALUES (30.25, 120.17, '示例市', '东区', '健康路', '示例市东区健康路'),
  (31.23, 121.47, '海滨市', '中心区', '人民大道', '海滨市中心区人民大道');
