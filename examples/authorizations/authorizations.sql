-- Source table of the authorization import example: psql -h localhost -U axs -d source -f examples/authorizations/authorizations.sql
DROP TABLE IF EXISTS authorization_import;
CREATE TABLE authorization_import (auth_name varchar(40), description varchar(80), company varchar(20), site varchar(20),
	layer varchar(20), time_model varchar(40), terminals varchar(80), reception varchar(1), operation varchar(1));
INSERT INTO authorization_import VALUES
	('HQ DAY', 'HQ gates in office hours', 'ACME', 'HQ', 'DEFAULT', 'OFFICE HOURS', 'GATE1-GATE2', '1', 'I'),
	('HQ GATE1', 'HQ main gate at any time', 'ACME', 'HQ', 'DEFAULT', 'ALWAYS', 'GATE1', '0', 'I'),
	('PLANT TURNSTILE', 'Plant turnstile at any time', 'GLOBEX', 'PLANT', '', 'ALWAYS', 'TURNSTILE', '0', 'I');
