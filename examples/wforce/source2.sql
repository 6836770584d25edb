-- Second state of the source: W003 renamed and given a second card, W004 given a new card,
-- W002 and W007 removed, W008 new, in a department and location that WSM does not have yet.
UPDATE wforce_people SET lastname = 'Verdi-Moro', card2 = '20003' WHERE identifier = 'W003';
UPDATE wforce_people SET card1 = '10014' WHERE identifier = 'W004';
DELETE FROM wforce_people WHERE identifier IN ('W002', 'W0045', 'W007');
INSERT INTO wforce_people VALUES
  ('W008', 'Ugo', 'Fontana', 'ACME', 'HQ', '10008', NULL, 'ENG', 'LAB', NULL, 'HQ ALL', '1', 'EMPLOYEE', '');
