-- Source table of the user import example: psql -h localhost -U axs -d source -f examples/users/source.sql
DROP TABLE IF EXISTS import_users;
CREATE TABLE import_users (identifier varchar(20), firstname varchar(40), lastname varchar(40), company varchar(40),
  site varchar(40), card varchar(20), auths varchar(80), enabled varchar(1), last_change timestamp DEFAULT now());
INSERT INTO import_users (identifier, firstname, lastname, company, site, card, auths, enabled) VALUES
  ('E001', 'Mario', 'Rossi', 'ACME', 'HQ', '1001', 'HQ ALL', '1'),
  ('E002', 'Anna', 'Bianchi', 'ACME', 'HQ', '1002', 'HQ ALL,PLANT ALL', '1'),
  ('E003', 'Luca', 'Verdi', 'GLOBEX', 'PLANT', '1003', 'PLANT ALL', '1'),
  ('E004', 'Gino', 'Blu', '', 'HQ', '1004', 'HQ ALL', '1');
