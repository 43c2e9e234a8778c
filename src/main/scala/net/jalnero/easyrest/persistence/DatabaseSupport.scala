/*
 * Scans the config directory for files named mybatis-<name>.xml in the block handed to booting,
 * builds a MyBatis SqlSessionFactory from each file and registers it in SqlSessionFactoryManager
 * under <name>. Two JVM system properties are set when the trait is initialized, before that block
 * runs. Each file is handled on its own, so a failure in one is logged and the remaining files are
 * still registered.
 */
package net.jalnero.easyrest.persistence

import java.io.{File, FileInputStream, FilenameFilter}

import com.typesafe.scalalogging.LazyLogging
import net.jalnero.easyrest.boot.BootUnit
import net.jalnero.easyrest.core.Configurable
import org.apache.ibatis.session.SqlSessionFactoryBuilder

trait DatabaseSupport extends BootUnit with Configurable with LazyLogging {

  // Removes log file creation by derby
  System.setProperty("derby.stream.error.field", "net.jalnero.easyrest.derby.DerbyLogRedirect.DEV_NULL")
  // Sets the yang type observer implementation used by jnc
  System.setProperty("jnc.yang.type.observer", "net.jalnero.easyrest.persistence.YangTypeObserverImpl")

  booting {
    config =>
      val files = new File(configPath)
        .listFiles(new FilenameFilter {
          override def accept(dir: File, name: String): Boolean =
            name.startsWith("mybatis-") && name.endsWith(".xml")
        })

        files.foreach {
          file =>
            val is = new FileInputStream(file)
            // Removes the prefix and then the suffix, so "mybatis-main.xml" gives "main".
            var dsName = file.getName().substring("mybatis-".length())
            dsName = dsName.substring(0, dsName.length() - ".xml".length())

            logger.info(s"DataSource: $dsName was found")
            try {
              val builder = new SqlSessionFactoryBuilder()
              val sqlSessionFactory = builder.build(is)
              SqlSessionFactoryManager.addSqlSessionFactory(dsName, sqlSessionFactory)
              logger.info(s"DataSource: $dsName was successfully registered")
            } catch {
              case e: Throwable =>
                logger.error(s"Error while initializing datasource, $dsName", e)
            } finally {
              // Runs whether build succeeds or throws, so each file's stream is closed.
              is.close()
            }
      }
  }
}
