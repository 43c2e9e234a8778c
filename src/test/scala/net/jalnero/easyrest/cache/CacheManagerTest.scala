package net.jalnero.easyrest.cache

import org.junit.Assert._
import org.junit.Test

class CacheManagerTest {

  /** The SQL unit caches are shared by request threads: what several threads put is all kept. */
  @Test(timeout = 30000) def entriesPutFromSeveralThreadsAreKept(): Unit = {
    val cache = CacheManager.getSoftCache("test-threads")
    val keys = (0 until 4).map(thread => (0 until 20000).map(i => thread * 100000 + i))
    val threads = keys.map(own => new Thread(new Runnable { def run(): Unit = own.foreach(key => cache.put(key, key)) }))
    threads.foreach { thread => thread.setDaemon(true); thread.start() }
    threads.foreach(_.join())
    assertEquals(80000, keys.flatten.count(cache.exist))
  }
}
