-- Schema of the election database the app reads and writes (see SCHEMA.md).
-- Runs on SQL Server and on H2 in MODE=MSSQLServer. Statements end with a semicolon.
-- Codes and flags are INT (not BIT): the app compares them with quoted numbers.
-- No foreign keys: the app may write ids of 0 taken from intent extras.

CREATE TABLE User_App (
    User_App_ID INT IDENTITY(1,1) PRIMARY KEY,
    User_App_Membership NVARCHAR(50),
    Person_Name NVARCHAR(200),
    Unions_Name NVARCHAR(200),
    Lawer_Phon1 NVARCHAR(50),
    Version_NO NVARCHAR(20),
    User_App_Android NVARCHAR(100),
    simID NVARCHAR(500),
    User_App_Password NVARCHAR(100),
    User_App_Type INT NOT NULL DEFAULT 1,
    User_App_Stutas INT NOT NULL DEFAULT 1,
    User_Emp_case NVARCHAR(100),
    OnOffLine INT NOT NULL DEFAULT 0,
    User_App_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Nomination (
    Nomination_ID INT IDENTITY(1,1) PRIMARY KEY,
    User_App_ID INT,
    Nomination_type INT,
    Business_Profile NVARCHAR(MAX),
    Nomination_AD INT NOT NULL DEFAULT 0,
    Nomination_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Views_Morash (
    Views_Morash_ID INT IDENTITY(1,1) PRIMARY KEY,
    User_App_ID INT,
    Nomination_ID INT,
    Views_Morash_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Ratings (
    Ratings_ID INT IDENTITY(1,1) PRIMARY KEY,
    Nomination_ID INT,
    Ratings_UserID INT,
    Ratings_value INT,
    Nomination_Case INT NOT NULL DEFAULT 1,
    Ratings_UserNots NVARCHAR(MAX),
    Ratings_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Questions_Nomination (
    Questions_Nomination_ID INT IDENTITY(1,1) PRIMARY KEY,
    Nomination_ID INT,
    User_App_ID INT,
    Questions_Nomination_Name NVARCHAR(MAX),
    simID NVARCHAR(500),
    Questions_date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Answer_Questions_Nomination (
    Answer_Questions_Nomination_ID INT IDENTITY(1,1) PRIMARY KEY,
    Questions_Nomination_ID INT,
    User_App_ID INT,
    Answer_Questions NVARCHAR(MAX),
    simID NVARCHAR(500),
    Answer_Questions_date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Post_Morash (
    Post_Morash_ID INT IDENTITY(1,1) PRIMARY KEY,
    Nomination_ID INT,
    Post_Morash_Name NVARCHAR(MAX),
    simID NVARCHAR(500),
    Post_Morash_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Nomination_Basic_Comments (
    Nomination_Basic_Comments_ID INT IDENTITY(1,1) PRIMARY KEY,
    Nomination_ID INT,
    Nomination_Basic_Comments_UserID INT,
    Nomination_Basic_Comments_Name NVARCHAR(MAX),
    Nomination_Basic_Comments_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Election_Program (
    Election_Program_ID INT IDENTITY(1,1) PRIMARY KEY,
    Nomination_ID INT,
    Election_Program_Name NVARCHAR(MAX),
    Election_Program_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Comments (
    Comments_ID INT IDENTITY(1,1) PRIMARY KEY,
    Election_Program_ID INT,
    Comments_User INT,
    Comments_Name NVARCHAR(MAX),
    simID NVARCHAR(500),
    IMEI NVARCHAR(100),
    Sort_Coment INT NOT NULL DEFAULT 1,
    Comments_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Demandant (
    Demandant_ID INT IDENTITY(1,1) PRIMARY KEY,
    User_App_ID INT,
    Demandant_Name NVARCHAR(MAX),
    simID NVARCHAR(500),
    Demandant_Like INT NOT NULL DEFAULT 0,
    Demandant_Unlike INT NOT NULL DEFAULT 0,
    Demandant_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE My_List (
    My_List_ID INT IDENTITY(1,1) PRIMARY KEY,
    User_App_ID INT,
    Nomination_ID INT,
    My_List_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    CONSTRAINT UQ_My_List UNIQUE (User_App_ID, Nomination_ID)
);

CREATE TABLE Log_SYS (
    Log_SYS_ID INT IDENTITY(1,1) PRIMARY KEY,
    User_ID INT,
    Log_Tabel_Name NVARCHAR(100),
    Log_Nots NVARCHAR(MAX),
    Log_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Log_Free (
    Log_Free_ID INT IDENTITY(1,1) PRIMARY KEY,
    User_ID INT,
    AndPcID NVARCHAR(100),
    simID NVARCHAR(500),
    Version_NO NVARCHAR(20),
    Log_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Dialogue_User (
    Dialogue_User_ID INT IDENTITY(1,1) PRIMARY KEY,
    Dialogue_User_Name NVARCHAR(MAX),
    Dialogue_User_Android NVARCHAR(100),
    Dialogue_User_Type INT NOT NULL DEFAULT 2,
    Dialogue_User_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Dialogue_User_Detail (
    Dialogue_User_Detail_ID INT IDENTITY(1,1) PRIMARY KEY,
    Dialogue_User_ID INT,
    Dialogue_User_Detail_Andriod NVARCHAR(100),
    Dialogue_User_Detail_Case INT NOT NULL DEFAULT 2,
    Dialogue_User_Detail_Coments NVARCHAR(MAX),
    Dialogue_User_Detail_Time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE My_App_Details (
    My_App_Details_ID INT IDENTITY(1,1) PRIMARY KEY,
    My_App_ID INT,
    My_App_Details_Name NVARCHAR(MAX)
);

-- Views

CREATE VIEW VA_User_App AS
SELECT User_App_ID, User_App_Membership, Person_Name, Unions_Name, Lawer_Phon1,
       User_App_Android, User_App_Password, User_App_Type, User_App_Stutas
FROM User_App;

CREATE VIEW Get_List_Morashen AS
SELECT N.Nomination_ID, N.User_App_ID, N.Nomination_type, N.Business_Profile, N.Nomination_AD,
       U.Person_Name, U.User_App_Membership, U.User_Emp_case, U.Unions_Name, U.Lawer_Phon1,
       (SELECT COUNT(*) FROM Views_Morash V WHERE V.Nomination_ID = N.Nomination_ID) AS Countviews,
       (SELECT COUNT(*) FROM Ratings R WHERE R.Nomination_ID = N.Nomination_ID AND R.Ratings_value = 1) AS CountsYes,
       (SELECT COUNT(*) FROM Questions_Nomination Q WHERE Q.Nomination_ID = N.Nomination_ID) AS CountQuestions,
       (SELECT COUNT(*) FROM Post_Morash P WHERE P.Nomination_ID = N.Nomination_ID) AS CountPost
FROM Nomination N
LEFT JOIN User_App U ON U.User_App_ID = N.User_App_ID;

CREATE VIEW Get_List_Morashen_01 AS
SELECT * FROM Get_List_Morashen WHERE Nomination_type = 1;

CREATE VIEW Get_List_Morashen_03 AS
SELECT * FROM Get_List_Morashen WHERE Nomination_type = 2;

CREATE VIEW Get_List_Morashen_025 AS
SELECT * FROM Get_List_Morashen WHERE Nomination_type >= 3;

CREATE VIEW Get_vote_01 AS
SELECT * FROM Get_List_Morashen WHERE Nomination_type = 1;

CREATE VIEW Get_vote_03 AS
SELECT * FROM Get_List_Morashen WHERE Nomination_type = 2;

CREATE VIEW Get_vote_025 AS
SELECT * FROM Get_List_Morashen WHERE Nomination_type >= 3;

CREATE VIEW Get_vote_AD AS
SELECT Nomination_ID, User_App_ID, Nomination_type AS Nominationtype, Business_Profile, Nomination_AD,
       Person_Name, User_App_Membership, User_Emp_case, Unions_Name, Lawer_Phon1,
       Countviews, CountsYes, CountQuestions, CountPost
FROM Get_List_Morashen
WHERE Nomination_AD = 1;

-- User_App_ID here is the owner of the list.
CREATE VIEW Get_My_ListBook AS
SELECT M.My_List_ID, M.User_App_ID, L.Nomination_ID, L.Nomination_type, L.Business_Profile,
       L.Person_Name, L.User_App_Membership, L.User_Emp_case, L.Unions_Name, L.Lawer_Phon1,
       L.Countviews, L.CountsYes, L.CountQuestions, L.CountPost
FROM My_List M
JOIN Get_List_Morashen L ON L.Nomination_ID = M.Nomination_ID;

CREATE VIEW Get_Count_List_01 AS
SELECT M.User_App_ID, COUNT(*) AS Count_morash_01
FROM My_List M
JOIN Nomination N ON N.Nomination_ID = M.Nomination_ID
WHERE N.Nomination_type = 1
GROUP BY M.User_App_ID;

CREATE VIEW Get_Count_List_03 AS
SELECT M.User_App_ID, COUNT(*) AS Count_morash_03
FROM My_List M
JOIN Nomination N ON N.Nomination_ID = M.Nomination_ID
WHERE N.Nomination_type = 2
GROUP BY M.User_App_ID;

CREATE VIEW Get_Count_List_025 AS
SELECT M.User_App_ID, COUNT(*) AS Count_morash_025
FROM My_List M
JOIN Nomination N ON N.Nomination_ID = M.Nomination_ID
WHERE N.Nomination_type >= 3
GROUP BY M.User_App_ID;

-- Person_Name is the candidate voted for.
CREATE VIEW Get_User_Ratings_Morash AS
SELECT R.Ratings_UserID, R.Nomination_ID, N.Nomination_type, U.Person_Name, R.Ratings_value, R.Ratings_Time
FROM Ratings R
JOIN Nomination N ON N.Nomination_ID = R.Nomination_ID
LEFT JOIN User_App U ON U.User_App_ID = N.User_App_ID
WHERE R.Nomination_Case = 1;

-- Person_Name, Lawer_Phon1 and User_App_Membership are the voter's.
CREATE VIEW Get_Ratings AS
SELECT R.Nomination_ID, R.Ratings_value,
       CASE R.Ratings_value WHEN 1 THEN N'نعم' WHEN 2 THEN N'لا' END AS Rating_YesNo,
       R.Ratings_UserNots, R.Ratings_Time, U.Person_Name, U.Lawer_Phon1, U.User_App_Membership
FROM Ratings R
LEFT JOIN User_App U ON U.User_App_ID = R.Ratings_UserID;

CREATE VIEW Get_Business_Profile_Morash AS
SELECT N.Nomination_ID, N.User_App_ID, N.Business_Profile, U.Person_Name, U.Unions_Name, U.Lawer_Phon1
FROM Nomination N
LEFT JOIN User_App U ON U.User_App_ID = N.User_App_ID;

-- CountQuestions is the number of answers to the question.
CREATE VIEW Get_Questions_Nomination AS
SELECT Q.Questions_Nomination_ID, Q.Nomination_ID, Q.Questions_Nomination_Name, Q.Questions_date,
       (SELECT COUNT(*) FROM Answer_Questions_Nomination A WHERE A.Questions_Nomination_ID = Q.Questions_Nomination_ID) AS CountQuestions,
       U.Person_Name, U.User_App_Membership, U.Lawer_Phon1
FROM Questions_Nomination Q
LEFT JOIN User_App U ON U.User_App_ID = Q.User_App_ID;

CREATE VIEW Get_Answer_Questions_Nomination AS
SELECT A.Questions_Nomination_ID, A.User_App_ID, A.Answer_Questions, A.Answer_Questions_date,
       U.Person_Name, U.Unions_Name, U.Lawer_Phon1
FROM Answer_Questions_Nomination A
LEFT JOIN User_App U ON U.User_App_ID = A.User_App_ID;

CREATE VIEW Get_Post_Morash AS
SELECT Post_Morash_ID, Nomination_ID, Post_Morash_Name, Post_Morash_Time
FROM Post_Morash;

CREATE VIEW Get_Nomination_Basic_Comments AS
SELECT C.Nomination_Basic_Comments_ID, C.Nomination_ID, C.Nomination_Basic_Comments_UserID,
       C.Nomination_Basic_Comments_Name, C.Nomination_Basic_Comments_Time,
       U.Person_Name, U.Unions_Name, U.Lawer_Phon1
FROM Nomination_Basic_Comments C
LEFT JOIN User_App U ON U.User_App_ID = C.Nomination_Basic_Comments_UserID;

-- The same rows as Get_Nomination_Basic_Comments under the names Comments_Nomination reads.
CREATE VIEW Get_Nomination_Comments AS
SELECT Nomination_Basic_Comments_ID AS Nomination_Comments_ID, Nomination_ID,
       Nomination_Basic_Comments_Name AS Nomination_Comments_Name,
       Nomination_Basic_Comments_Time AS Nomination_Comments_Time,
       Person_Name, Unions_Name, Lawer_Phon1
FROM Get_Nomination_Basic_Comments;

CREATE VIEW Get_Election_Program AS
SELECT E.Election_Program_ID, E.Nomination_ID, E.Election_Program_Name,
       (SELECT COUNT(*) FROM Comments C WHERE C.Election_Program_ID = E.Election_Program_ID) AS SumComments,
       U.Person_Name
FROM Election_Program E
LEFT JOIN Nomination N ON N.Nomination_ID = E.Nomination_ID
LEFT JOIN User_App U ON U.User_App_ID = N.User_App_ID;

CREATE VIEW Get_Comments_All AS
SELECT C.Comments_ID, C.Election_Program_ID, C.Comments_Name, C.Comments_Time, C.Sort_Coment,
       U.Person_Name AS PersonName, U.Unions_Name AS UnionsName
FROM Comments C
LEFT JOIN User_App U ON U.User_App_ID = C.Comments_User;

CREATE VIEW Get_Demandant AS
SELECT D.Demandant_ID, D.User_App_ID, D.Demandant_Name, D.Demandant_Like, D.Demandant_Unlike, D.Demandant_Time,
       U.Person_Name, U.User_App_Membership, U.Lawer_Phon1
FROM Demandant D
LEFT JOIN User_App U ON U.User_App_ID = D.User_App_ID;

CREATE VIEW Get_My_App_Details AS
SELECT My_App_Details_ID, My_App_ID, My_App_Details_Name
FROM My_App_Details;

-- The author is found through the ANDROID_ID. Count_Like counts case 1, Count_Coment case 2.
CREATE VIEW Get_Dialogue_User AS
SELECT D.Dialogue_User_ID, D.Dialogue_User_Name, D.Dialogue_User_Type, D.Dialogue_User_Time AS PostTime,
       U.Person_Name AS PersonName, U.Unions_Name AS UnionsName, U.Lawer_Phon1 AS LawerPhon1, U.OnOffLine,
       (SELECT COUNT(*) FROM Dialogue_User_Detail L WHERE L.Dialogue_User_ID = D.Dialogue_User_ID AND L.Dialogue_User_Detail_Case = 1) AS Count_Like,
       (SELECT COUNT(*) FROM Dialogue_User_Detail C WHERE C.Dialogue_User_ID = D.Dialogue_User_ID AND C.Dialogue_User_Detail_Case = 2) AS Count_Coment
FROM Dialogue_User D
LEFT JOIN User_App U ON U.User_App_Android = D.Dialogue_User_Android;

CREATE VIEW Get_Dialogue_User_Detail AS
SELECT T.Dialogue_User_ID, T.Dialogue_User_Detail_Coments, T.Dialogue_User_Detail_Andriod, T.Dialogue_User_Detail_Case,
       T.Dialogue_User_Detail_Time AS PostTime,
       U.Person_Name AS PersonName, U.Unions_Name AS UnionsName, U.Lawer_Phon1 AS LawerPhon1, U.OnOffLine
FROM Dialogue_User_Detail T
LEFT JOIN User_App U ON U.User_App_Android = T.Dialogue_User_Detail_Andriod;
