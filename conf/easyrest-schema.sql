-- The schema of the MySqlDS data source (MariaDB): the tables and columns that the mappings of
-- devmgt.orm.DeviceOrm and paradigmmgt.orm.ParadigmOrm name.
-- Table names keep the case the mappings write them in. Creating it again changes nothing.

-- devmgt: devices and what their queries join
CREATE TABLE IF NOT EXISTS LogicalDevice (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  domainId INT,
  hostname VARCHAR(255),
  SerialNumber VARCHAR(255),
  deviceFamily VARCHAR(255),
  SoftwareRelease VARCHAR(255),
  platform VARCHAR(255),
  vendor VARCHAR(255),
  webMgt VARCHAR(255),
  redundancyGroupStatus VARCHAR(255),
  dualREStatus VARCHAR(255),
  virtualChassisStatus VARCHAR(255),
  trapTarget VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS DeviceConnectionStatus (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  device_id_id INT,
  connStatus VARCHAR(255),
  authenticationStatus VARCHAR(255),
  INDEX (device_id_id)
);

CREATE TABLE IF NOT EXISTS DeviceConfigStatus (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  device_id_id INT,
  deviceState VARCHAR(255),
  ccState VARCHAR(255),
  INDEX (device_id_id)
);

CREATE TABLE IF NOT EXISTS DeviceConnectionManagement (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  device_id_id INT,
  ip VARCHAR(255),
  connectionType VARCHAR(255),
  INDEX (device_id_id)
);

CREATE TABLE IF NOT EXISTS DomainEntity (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS PhysicalTerminationPoint (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  ipAddr VARCHAR(255),
  deviceName VARCHAR(255)
);

-- devmgt: a device's inventory; an equipment sits in a holder, holders form a tree (belongTo_id)
CREATE TABLE IF NOT EXISTS EquipmentHolder (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  belongTo_id INT
);

CREATE TABLE IF NOT EXISTS Equipment (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  belongTo_id INT,
  deviceId INT,
  name VARCHAR(255),
  installedDescription VARCHAR(255),
  installedEquipmentObjectType VARCHAR(255),
  installedPartNumber VARCHAR(255),
  installedSerialNumber VARCHAR(255),
  installedVersion VARCHAR(255),
  manufacturer VARCHAR(255),
  path VARCHAR(255),
  INDEX (deviceId)
);

-- paradigmmgt: modules, their workspaces (linked through the join table) and their tasks
CREATE TABLE IF NOT EXISTS PARADIGM_MODULE (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS PARADIGM_WORKSPACE (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  title VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS PARADIGM_WORKSPACE_PARADIGM_MODULE (
  workspaces_id INT NOT NULL,
  modules_id INT NOT NULL,
  PRIMARY KEY (workspaces_id, modules_id)
);

CREATE TABLE IF NOT EXISTS PARADIGM_TASK (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  workspace_id INT,
  title VARCHAR(255),
  name VARCHAR(255),
  parentTaskName VARCHAR(255),
  addToRibbon BOOLEAN,
  hideInRibbon BOOLEAN,
  seq INT,
  INDEX (workspace_id)
);
