-- Source table of the transaction import example: psql -h localhost -U axs -d source -f examples/transactions/transactions.sql
-- The cards (BADGE codes 00001001, 00001002: the clear codes 1001, 1002 padded to the format's 8 digits) are those that the user import example gives to E001 and E002.
DROP TABLE IF EXISTS transaction_import;
CREATE TABLE transaction_import (card_code varchar(20), card_format varchar(20), date_time timestamp, entry boolean,
	result varchar(5), reason_code varchar(5), terminal varchar(20));
INSERT INTO transaction_import VALUES
	('00001001', 'BADGE', '2024-05-02 08:01:00', true, '0', '0', 'GATE1'),
	('00001002', 'BADGE', '2024-05-02 08:03:00', true, '0', '0', 'GATE2'),
	('00001001', 'BADGE', '2024-05-02 17:30:00', false, '0', '0', 'GATE2');
