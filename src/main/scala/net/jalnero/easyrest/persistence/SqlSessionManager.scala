package net.jalnero.easyrest.persistence

import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.exception.EasyRestRuntimeException
import org.apache.ibatis.session.ExecutorType
import org.apache.ibatis.session.SqlSession
import scala.concurrent.ExecutionContext
import scala.concurrent.Future
import scala.concurrent.Promise
import scala.util.Failure
import scala.util.Success

class SqlSessionManager[T](dsName: String) extends LazyLogging {

  def openSession(f: SqlSession => Future[Option[T]])(implicit ec: ExecutionContext): Future[Option[T]] = {
    openSession(false, f)
  }

  def openTransaction(f: SqlSession => Future[Option[T]])(implicit ec: ExecutionContext): Future[Option[T]] = {
    openSession(true, f)
  }

  private def openSession(transaction: Boolean, f: SqlSession => Future[Option[T]])(implicit ec: ExecutionContext): Future[Option[T]] = {
    // A missing data source throws here, before any Future exists, so the caller sees a thrown
    // exception rather than a failed Future.
    val sqlSessionFactory = SqlSessionFactoryManager.getSqlSessionFactory(dsName) match {
      case Some(factory) => factory
      case None          => throw new EasyRestRuntimeException("The dataSource: " + dsName + " was not found")
    }

    // With the BATCH executor, updates are queued and only reach the database on flush or commit;
    // the mapping supports flush them, and only the commit below makes them last.
    val session = sqlSessionFactory.openSession(ExecutorType.BATCH)
    // a callback that throws fails the result, so the session is rolled back and closed
    val result = try f(session) catch { case e: Throwable => Future.failed(e) }
    val committed = Promise[Option[T]]

    // Commit on success, roll back on failure; the session is always closed afterwards. The
    // returned future completes after the commit, and fails when the commit fails.
    result.onComplete {
      case Success(s) => try {
        session.commit()
        committed.success(s)
      } catch {
        case e: Throwable => logger.error("Error while committing sql session", e)
          committed.failure(e)
      } finally {
        session.close()
      }
      case Failure(e) => try {
        session.rollback()
      } catch {
        case ee: Throwable => logger.error("Error while rolling back sql session", ee)
      } finally {
        session.close()
        committed.failure(e)
      }
    }(ec)

    committed.future
  }

}

object SqlSessionManager {
  /**
   * Callers that give no name get the "MySqlDS" data source.
   */
  def apply[T](dsName: String = "MySqlDS"): SqlSessionManager[T] = {
    new SqlSessionManager[T](dsName)
  }
}
