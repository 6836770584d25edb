-- Source table of the reason import example: psql -h localhost -U axs -d source -f examples/reasons/reasons.sql
DROP TABLE IF EXISTS reason_import;
CREATE TABLE reason_import (code varchar(10), name varchar(40), description varchar(80), short_text varchar(20), operation varchar(1));
INSERT INTO reason_import VALUES
	('1', 'LUNCH', 'Lunch break', 'Lunch', 'I'),
	('2', 'BUSINESS TRIP', 'Out on business', 'Trip', 'I'),
	('3', 'MEDICAL', 'Medical visit', 'Medical', 'I'),
	('4', 'TRAINING', 'Training course', 'Training', 'I');
