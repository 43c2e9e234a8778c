package net.jalnero.easyrest.cache
import scala.collection.concurrent.TrieMap
import scala.collection.mutable

object CacheManager {
  // read without the lock below, so a concurrent map
  val cacheMgmtMap: mutable.Map[String, CacheMgmt] = TrieMap[String, CacheMgmt]()

  /**
   * capacity only takes effect on the first call for a category; later calls return the existing
   * cache unchanged.
   */
  def getSoftCache(category: String, capacity: Int = 1000): CacheMgmt = {
    cacheMgmtMap.getOrElse(category, {
      cacheMgmtMap.synchronized {
        // Checked again under the lock so two racing callers do not create two caches for one
        // category.
        cacheMgmtMap.getOrElse(category, {
          val cacheMgmt = new LRUSoftCacheMgmt(capacity)
          cacheMgmtMap += category -> cacheMgmt

          cacheMgmt
        })
      }
    })
  }
}

/**
 * Shared by request threads: each call holds the cache's lock.
 */
class SoftCacheMgmt extends CacheMgmt {
  private val cacheMap: mutable.Map[Any, Any] = mutable.Map()

  /**
   * Null means either an absent key or a stored null.
   */
  override def get(key: Any): Any = synchronized {
    cacheMap.getOrElse(key, null)
  }

  override def put(key: Any, value: Any): Unit = synchronized {
    cacheMap += key -> value
  }

  override def exist(key: Any): Boolean = synchronized {
    cacheMap.contains(key)
  }

  override def remove(key: Any): Any = synchronized {
    cacheMap -= key
  }

  override def clear: Unit = synchronized {
    cacheMap.clear()
  }
}

// capacity is accepted but not enforced; entries are stored as in SoftCacheMgmt
class LRUSoftCacheMgmt(capacity: Int = 1000) extends SoftCacheMgmt {

  override def put(key: Any, value: Any): Unit = {
    super.put(key, value)
  }
}

trait CacheMgmt {
  def get(key: Any): Any

  def exist(key: Any): Boolean

  def put(key: Any, value: Any): Unit

  def remove(key: Any): Any

  def clear: Unit
}
