package net.jalnero.easyrest.persistence

import java.io.{File, FileInputStream}

import net.jalnero.easyrest.TestServer
import org.apache.ibatis.session.{SqlSessionFactory, SqlSessionFactoryBuilder}
import spray.json._

/**
 * Rows that a test writes into a registered data source with plain JDBC (values as parameters),
 * and the JSON answers of GET calls.
 */
object TestRows {
  /** Registers conf/mybatis-<file>.xml as data source dsName, as DatabaseSupport does at start. */
  def register(dsName: String, file: String = "DummyDS"): SqlSessionFactory = {
    val in = new FileInputStream(new File(System.getProperty("basedir", "."), s"conf/mybatis-$file.xml"))
    val factory = try new SqlSessionFactoryBuilder().build(in) finally in.close()
    SqlSessionFactoryManager.addSqlSessionFactory(dsName, factory)
    factory
  }

  def exec(dsName: String, sql: String, values: Any*): Unit = {
    val session = SqlSessionFactoryManager.getSqlSessionFactory(dsName).get.openSession(true)
    try {
      val statement = session.getConnection.prepareStatement(sql)
      try {
        values.zipWithIndex.foreach { case (value, i) => statement.setObject(i + 1, value) }
        statement.executeUpdate()
      } finally statement.close()
    } finally session.close()
  }

  /** Inserts each row, its values in the order of the columns. */
  def insert(dsName: String, table: String, columns: String, rows: Seq[Any]*): Unit =
    rows.foreach(row => exec(dsName, s"insert into $table ($columns) values (${row.map(_ => "?").mkString(",")})", row: _*))

  def getJson(path: String): JsValue = {
    val answer = TestServer.call("GET", "/restconf/data/" + path, headers = TestServer.superUser)
    assert(answer.status == 200, s"GET $path: ${answer.status} ${answer.body}")
    answer.body.parseJson
  }

  /** The entries of the list attribute of a container, by their "id". */
  def entries(container: JsValue, list: String): Map[Int, JsObject] =
    container.asJsObject.fields.get(list).toSeq.flatMap(_.asInstanceOf[JsArray].elements)
      .map(e => e.asJsObject.fields("id").asInstanceOf[JsNumber].value.toInt -> e.asJsObject).toMap

  def str(obj: JsValue, path: String): String =
    path.split('/').foldLeft(Option(obj)) { (o, name) => o.flatMap(_.asJsObject.fields.get(name)) } match {
      case Some(JsString(s)) => s
      case Some(other) => other.toString
      case None => null
    }
}
