-- Source table of the card import example: psql -h localhost -U axs -d source -f examples/cards/cards.sql
DROP TABLE IF EXISTS card_import;
CREATE TABLE card_import (
	clear_code varchar(20), card_type varchar(10), company varchar(20), site varchar(20), layer varchar(20),
	enabled varchar(1), validity_start date, validity_end date,
	code1 varchar(20), format1 varchar(20), code2 varchar(20), format2 varchar(20), authorizations varchar(60));
INSERT INTO card_import VALUES
	('C-1001', '0', 'ACME', 'HQ', 'DEFAULT', '1', '2024-01-01', '2030-12-31', '10001001', 'BADGE', '2000100100', 'PROX', 'HQ ALL'),
	('C-1002', '0', 'ACME', 'HQ', 'DEFAULT', '1', '2024-01-01', '2030-12-31', '10001002', 'BADGE', '', '', 'HQ ALL'),
	('C-2001', '1', 'GLOBEX', 'PLANT', '', '1', '2024-01-01', '2030-12-31', '10002001', 'BADGE', '', '', 'PLANT ALL');
