-- The task tracking (syndicate) tables that BSyndServer reads and writes.
-- Resources form a tree through ParentID (a group and its members); 0 is no parent.
create table Resource (
	UniqueID int not null auto_increment primary key,
	ParentID int not null default 0,
	UserName varchar(64) not null unique
);

-- TaskNum is the parent's TaskNum, a dot and the task's own ID; Status 1 open, 2 complete.
create table Task (
	UniqueID int not null auto_increment primary key,
	TaskNum varchar(255),
	TaskName varchar(255) not null,
	Status int not null default 1,
	DateStarted date,
	DateDue date,
	LatestDate date,
	ParentID int not null default -1,
	PercOfParent double,
	Comments text
);

-- The resources a task is assigned to.
create table TaskRes (
	ResourceID int not null,
	TaskID int not null,
	primary key (ResourceID, TaskID)
);

-- DependentTaskID must finish before OriginalTaskID starts.
create table Dependencies (
	OriginalTaskID int not null,
	DependentTaskID int not null
);

-- Hours worked on a task; PercComplete is a fraction.
create table LogEntries (
	UniqueID int not null auto_increment primary key,
	ResourceID int not null,
	TaskID int not null,
	LogDate datetime not null,
	HoursWorked double not null,
	HoursLeft double,
	PercComplete double,
	Comments text
);
