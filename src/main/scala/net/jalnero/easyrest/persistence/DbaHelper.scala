/*
 * Runs DbaMsg work as Futures on the "database-pool-dispatcher" dispatcher rather than through
 * DbaActor.
 */
package net.jalnero.easyrest.persistence

import net.jalnero.easyrest.core.EasyRestActionSystem
import net.jalnero.easyrest.core.EasyRestActionSystem.system

import scala.concurrent.duration._
import scala.concurrent.{ExecutionContext, Future, Promise}
import com.typesafe.scalalogging.LazyLogging

object DbExecutionContext {
  implicit val ec: ExecutionContext = EasyRestActionSystem.system.dispatchers.lookup("database-pool-dispatcher")
}

object DbaHelper extends LazyLogging {
  import DbExecutionContext.ec

  class QueryTimeout(val value: FiniteDuration)
  implicit val queryTimeout = new QueryTimeout(1 minutes)

  /**
   * Races the run against a scheduler timer; whichever completes the promise first wins. With the
   * default of 1 minute, a run still busy after 60 seconds yields a failed TimeoutException
   * future, its later result is dropped, and the run keeps going.
   */
  def execute[T](dba: DbaMsg[T], timeout: QueryTimeout = queryTimeout): Future[Option[T]] = {
    val promisedResult = Promise[Option[T]]
    system.scheduler.scheduleOnce(timeout.value) {
      promisedResult tryFailure (new java.util.concurrent.TimeoutException("Query Timed out"))
    }
    promisedResult tryCompleteWith Future {
      dba run
    }
    promisedResult future
  }
}
