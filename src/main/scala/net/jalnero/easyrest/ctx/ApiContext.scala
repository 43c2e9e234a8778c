package net.jalnero.easyrest.ctx

/**
 * The context of one API call: the data source it runs on and the criteria of its query.
 */
class ApiContext(var dsName: String = "MySqlDS") {
  var criteria: Criteria = Criteria()

  /**
   * ANDs the filter onto the filters already in the criteria.
   */
  def addFilter(filter: Filterable): ApiContext = {
    if (criteria == null) criteria = Criteria()
    criteria.filterable =
      if (criteria.filterable == null || criteria.filterable.isEmpty) filter
      else AndJoint().addFilter(criteria.filterable).addFilter(filter)
    this
  }
}

object ApiContext {
  def apply(dsName: String = "MySqlDS"): ApiContext = new ApiContext(dsName)
}
