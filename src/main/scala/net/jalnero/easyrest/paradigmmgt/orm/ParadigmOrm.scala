/*
 * Builds nested queries that map rows into yang objects: a paradigm root holds modules from
 * PARADIGM_MODULE, each module holds its workspaces and each workspace holds its tasks. Child
 * lists are tied to parent rows through joint fields.
 */
package net.jalnero.easyrest.paradigmmgt.orm

import net.jalnero.easyrest.yang.mapping.YangMappingQueryDSL
import net.jalnero.easyrest.paradigmmgt.yang

object QueryParadigmOrm extends YangMappingQueryDSL {
  mapping(_ => new yang.Paradigmmgt())

  cascade(QueryModulesOrm).mapping("modules")
}

object QueryModulesOrm extends YangMappingQueryDSL {
  mapping(_ => new yang.Modules)

  list(QueryModuleOrm).mapping("module")
}

object QueryModuleOrm extends YangMappingQueryDSL {
  mapping(_ => new yang.Module)

  select("distinct m.id")
    .mapping("id")
  select("m.title")
    .mapping("title")

  // The module's id is passed down as moduleId, which the workspace list matches.
  cascade(QueryWorkspacesByModuleOrm).mapping("workspaces")
    .selectOption("optional").jointField("id") as "moduleId"

  from("PARADIGM_MODULE m")

  postProcess { (apiCtx, result) =>

  }
}

object QueryWorkspacesByModuleOrm extends YangMappingQueryDSL {
  mapping(_ => new yang.Workspaces)

  // Each workspace row must carry moduleId, supplied by the unmapped mw.modules_id column.
  list(QueryWorkspaceOrm).mapping("workspace").jointField("moduleId") as "moduleId"
}

object QueryWorkspaceOrm extends YangMappingQueryDSL {
  mapping(_ => new yang.Workspace)

  select("distinct w.id")
    .mapping("id")
  select("w.title")
    .mapping("title")
  select("mw.modules_id")
    .noMapping("moduleId").fromIndex(1)

  cascade(QueryTasksByWorkspaceOrm).mapping("tasks")
    .selectOption("default").jointField("id") as "workspaceId"

  from("PARADIGM_WORKSPACE w")
  // A left join keeps workspaces with no module link, leaving their module id null.
  from("left join PARADIGM_WORKSPACE_PARADIGM_MODULE mw on mw.workspaces_id = w.id")

  postProcess { (apiCtx, result) =>

  }
}

object QueryTasksByWorkspaceOrm extends YangMappingQueryDSL {
  mapping(_ => new yang.Tasks)

  list(QueryTaskOrm).mapping("task").jointField("workspaceId") as "workspaceId"
}

object QueryTaskOrm extends YangMappingQueryDSL {
  mapping(_ => new yang.Task)

  select("distinct t.id")
    .mapping("id")

  select("t.title")
    .mapping("title")

  select("t.name")
    .mapping("name")

  // Selected only to link tasks to their workspace, not set on the yang task.
  select("t.workspace_id")
    .noMapping("workspaceId")

  from("PARADIGM_TASK t")

  // Keeps tasks with no parent, plus subtasks marked addToRibbon; a null hideInRibbon still
  // passes.
  where("(t.parentTaskName is null or t.addToRibbon is true) and t.hideInRibbon is not true")
  order("t.seq")
  postProcess { (apiCtx, result) =>

  }
}
