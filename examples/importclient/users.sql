-- Source table of import-pg.spec in the database "source": psql -h localhost -U axs -d source -f examples/importclient/users.sql
DROP TABLE IF EXISTS client_users;
CREATE TABLE client_users (
	id serial PRIMARY KEY,
	identifier varchar(20),
	short_name varchar(40),
	full_name varchar(80),
	company varchar(40),
	card_code varchar(20)
);
INSERT INTO client_users (identifier, short_name, full_name, company, card_code) VALUES
	('E101', 'Ferri', 'Giulia Ferri', 'ACME', '2001'),
	('E102', 'Costa', 'Marco Costa', 'Globex', '2002'),
	(NULL, 'Greco', 'Elena Greco', 'Globex', '2003'),
	('E104', 'Gallo', 'Pietro Gallo', 'Initech', '2004');
