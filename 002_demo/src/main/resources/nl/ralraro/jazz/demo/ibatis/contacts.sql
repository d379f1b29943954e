-- Schema and data of the demo's contacts database (H2, in memory). The connection URL in
-- SqlMapConfig.xml runs this script on every connection, so it must be safe to run again.

CREATE TABLE IF NOT EXISTS CONTACTS (
    ID         INTEGER PRIMARY KEY,
    FIRSTNAME  VARCHAR(50) NOT NULL,
    LASTNAME   VARCHAR(50) NOT NULL,
    BIRTHDAY   DATE,
    PHONE      VARCHAR(20),
    EMAIL      VARCHAR(100),
    NOTES      VARCHAR(1000),
    STREET     VARCHAR(100),
    CITY       VARCHAR(50),
    REGION     VARCHAR(5),
    POSTALCODE VARCHAR(10)
);

MERGE INTO CONTACTS (ID, FIRSTNAME, LASTNAME, BIRTHDAY, PHONE, EMAIL, NOTES, STREET, CITY, REGION, POSTALCODE) KEY (ID) VALUES
    (1, 'Pieter', 'Jansen', DATE '1971-03-14', '(020) 555-0141', 'pieter.jansen@example.org',
        'Prefers to be called in the morning.', 'Lindenlaan 4', 'Amsterdam', 'NH', '1071 AB'),
    (2, 'Sanne', 'Bakker', DATE '1984-07-02', '(010) 555-0187', 'sanne.bakker@example.org',
        'Met at the spring fair; interested in the new catalogue.', 'Kerkstraat 21', 'Rotterdam', 'ZH', '3011 CD'),
    (3, 'Lotte', 'Visser', DATE '1990-11-23', '(030) 555-0112', 'lotte.visser@example.org',
        'Sends a card every December.', 'Molenweg 7', 'Utrecht', 'UT', '3512 EF'),
    (4, 'Daan', 'Smit', DATE '1965-01-30', '(050) 555-0163', 'daan.smit@example.org',
        'Old school friend.', 'Stationsplein 3', 'Groningen', 'GR', '9711 GH'),
    (5, 'Emma', 'Meijer', DATE '1978-05-09', '(058) 555-0125', 'emma.meijer@example.org',
        'Ask about the sailing trip.', 'Havenkade 2', 'Leeuwarden', 'FR', '8911 JK'),
    (6, 'Ruben', 'Mulder', DATE '1988-09-17', '(038) 555-0176', 'ruben.mulder@example.org',
        'Plays in the same band on Thursdays.', 'Dorpsstraat 88', 'Zwolle', 'OV', '8011 LM'),
    (7, 'Femke', 'Bos', DATE '1995-02-11', '(026) 555-0198', 'femke.bos@example.org',
        'Neighbour of the office; keeps a spare key.', 'Beukenlaan 15', 'Arnhem', 'GE', '6811 NP'),
    (8, 'Thijs', 'Dekker', DATE '1959-12-05', '(043) 555-0134', 'thijs.dekker@example.org',
        'Retired; happy to help with the archive.', 'Schoolstraat 40', 'Maastricht', 'LI', '6211 RS');
