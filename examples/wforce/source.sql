-- Source of the W.Force example, first state: psql -h localhost -U axs -d source -f examples/wforce/source.sql
DROP TABLE IF EXISTS wforce_people;
CREATE TABLE wforce_people (identifier varchar(20), firstname varchar(40), lastname varchar(40), company varchar(20),
  site varchar(20), card1 varchar(20), card2 varchar(20), department varchar(20), location varchar(20), photo varchar(40),
  auths varchar(80), enabled varchar(1), usertype varchar(20), note varchar(40));
INSERT INTO wforce_people VALUES
  ('W001', 'Anna', 'Rossi', 'ACME', 'HQ', '10001', NULL, 'SALES', 'LOBBY', 'w001.png', 'HQ ALL', '1', 'EMPLOYEE', ''),
  ('W002', 'Bruno', 'Bianchi', 'ACME', 'HQ', '10002', '20002', 'SALES', NULL, NULL, 'HQ ALL', '1', 'EMPLOYEE', ''),
  ('W003', 'Carla', 'Verdi', 'ACME', 'HQ', '10003', NULL, NULL, NULL, NULL, 'HQ ALL', '1', 'EMPLOYEE', ''),
  ('W004', 'Dario', 'Neri', 'ACME', 'HQ', '10004', NULL, NULL, NULL, NULL, 'HQ ALL', '1', 'EMPLOYEE', ''),
  ('W0045', 'Livio', 'Sala', 'ACME', 'HQ', '10045', NULL, NULL, NULL, NULL, 'HQ ALL', '1', 'EMPLOYEE', ''),
  ('W005', 'Elena', 'Gallo', 'ACME', 'HQ', '10005', NULL, 'SALES', 'LOBBY', NULL, 'HQ ALL', '1', 'EMPLOYEE', ''),
  ('W006', 'Fabio', 'Costa', 'ACME', 'HQ', '10006', NULL, NULL, NULL, NULL, 'HQ ALL', '1', 'EMPLOYEE', ''),
  ('W007', 'Gina', 'Ferri', 'ACME', 'HQ', '10007', NULL, NULL, NULL, NULL, 'HQ ALL', '1', 'EMPLOYEE', '');
