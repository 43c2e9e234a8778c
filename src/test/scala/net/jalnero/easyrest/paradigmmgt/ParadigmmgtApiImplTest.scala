/*
 * Before each test, removes and then inserts modules, workspaces, their many-to-many link rows and
 * tasks in MySqlDS, and deletes them all after it. Tests fetch modules and workspaces over
 * RESTCONF, key them by id with entries, and turn a workspace's tasks into their names in order
 * with names.
 */
package net.jalnero.easyrest.paradigmmgt

import net.jalnero.easyrest.TestServer
import net.jalnero.easyrest.persistence.TestRows._
import org.junit.Assert._
import org.junit.{After, Before, Test}
import _root_.spray.json._

/**
 * The paradigmmgt reads of ParadigmmgtApiImpl on MySqlDS (the MariaDB that conf/mariadb.sh sets
 * up), over two modules with workspaces and tasks that the test inserts and removes.
 */
class ParadigmmgtApiImplTest {
  TestServer.start("easy-rest.rootpath" -> "web")

  private val (devices, network) = (70801, 70802)
  private val (inventory, images, topology) = (70811, 70812, 70813)
  private def insert(table: String, columns: String, rows: Seq[Any]*) = net.jalnero.easyrest.persistence.TestRows.insert("MySqlDS", table, columns, rows: _*)

  @Before def addRows(): Unit = {
    removeRows()
    insert("PARADIGM_MODULE", "id, title", Seq(devices, "Devices"), Seq(network, "Network"))
    insert("PARADIGM_WORKSPACE", "id, title", Seq(inventory, "Inventory"), Seq(images, "Images"), Seq(topology, "Topology"))
    // Images belongs to both modules
    insert("PARADIGM_WORKSPACE_PARADIGM_MODULE", "workspaces_id, modules_id",
      Seq(inventory, devices), Seq(images, devices), Seq(images, network), Seq(topology, network))
    // Rows are split by the columns they set; the hideInRibbon, parentTaskName and addToRibbon
    // columns they leave out take the table's defaults.
    insert("PARADIGM_TASK", "id, workspace_id, title, name, seq", Seq(70821, inventory, "Discover", "discover", 2), Seq(70826, topology, "Map", "map", 1))
    insert("PARADIGM_TASK", "id, workspace_id, title, name, hideInRibbon, seq", Seq(70822, inventory, "List", "list", false, 1), Seq(70823, inventory, "Hidden", "hidden", true, 3))
    insert("PARADIGM_TASK", "id, workspace_id, title, name, parentTaskName, addToRibbon, seq",
      Seq(70824, inventory, "Sub", "sub", "list", false, 4), Seq(70825, inventory, "On ribbon", "ribbon", "list", true, 5))
  }

  @After def removeRows(): Unit = {
    // Tasks and link rows go before the workspaces and modules they refer to.
    exec("MySqlDS", "delete from PARADIGM_TASK where workspace_id in (?, ?, ?)", inventory, images, topology)
    exec("MySqlDS", "delete from PARADIGM_WORKSPACE_PARADIGM_MODULE where modules_id in (?, ?)", devices, network)
    exec("MySqlDS", "delete from PARADIGM_WORKSPACE where id in (?, ?, ?)", inventory, images, topology)
    exec("MySqlDS", "delete from PARADIGM_MODULE where id in (?, ?)", devices, network)
  }

  private def workspaces(module: Int) = entries(getJson(s"paradigmmgt:paradigmmgt/modules/module=$module/workspaces"), "workspace")

  @Test def servesTheTreeTheModulesAndAModulesWorkspaces(): Unit = {
    val fromTree = entries(getJson("paradigmmgt:paradigmmgt").asJsObject.fields("modules"), "module")
    val modules = entries(getJson("paradigmmgt:paradigmmgt/modules"), "module")
    for (listed <- Seq(fromTree, modules)) {
      assertEquals("Devices", str(listed(devices), "title"))
      assertEquals("Network", str(listed(network), "title"))
    }
    val ofDevices = workspaces(devices)
    // Topology is linked only to network, so it is missing here.
    assertEquals(Set(inventory, images), ofDevices.keySet)
    assertEquals("Inventory", str(ofDevices(inventory), "title"))
  }

  /** Workspaces are those of the module (through the join table); each carries its own tasks. */
  @Test def workspacesAreFilteredByModuleAndCarryTheirTasks(): Unit = {
    val ofNetwork = workspaces(network)
    assertEquals(Set(images, topology), ofNetwork.keySet)
    assertEquals(Seq("map"), names(ofNetwork(topology)))
    // Images has no tasks, so names finds no tasks field and gives Nil.
    assertEquals(Nil, names(ofNetwork(images)))
  }

  /** Ribbon rule and order: top tasks and children added to the ribbon, hidden ones left out, by seq. */
  @Test def tasksFollowTheRibbonRuleInSeqOrder(): Unit =
    // Inventory's tasks by seq are list 1, discover 2, hidden 3 (hideInRibbon), sub 4 (child of
    // list, addToRibbon false) and ribbon 5 (child, addToRibbon true). Leaving out hidden and sub
    // gives list, discover, ribbon.
    assertEquals(Seq("list", "discover", "ribbon"), names(workspaces(devices)(inventory)))

  private def names(workspace: JsObject): Seq[String] =
    // fields.get at both levels turns a missing tasks container or task list into an empty
    // sequence.
    workspace.fields.get("tasks").flatMap(_.asJsObject.fields.get("task")).toSeq
      .flatMap(_.asInstanceOf[JsArray].elements).map(str(_, "name"))
}
