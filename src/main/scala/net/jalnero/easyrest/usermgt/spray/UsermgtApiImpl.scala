package net.jalnero.easyrest.usermgt.spray

import java.{util => ju}

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.usermgt.yang._
import net.jalnero.easyrest.usermgt.yang.UsermgtJsonProtocol._
import net.jalnero.easyrest.yang.YangListEntryObj
import spray.json.JsonFormat

import scala.collection.JavaConverters._
import scala.collection.mutable.{Map => MMap}
import scala.concurrent.{ExecutionContext, Future}

/**
 * Users kept in memory by id, each holding its preferences and domains in its own containers.
 * Every call runs under the instance's lock and hands out copies, so nothing stored is shared with
 * a caller and an answer can be written out after the lock is left.
 *
 * A create keeps the id it is given, or takes the next free one (one above the highest in use)
 * when none is given; an id already in use answers None. An update replaces the entity with the
 * same id, and an unknown id (or unknown user) answers None everywhere.
 */
class UsermgtApiImpl extends UsermgtApi {

  /**
   * id -> User
   */
  private val userMap: MMap[Int, User] = MMap[Int, User]()

  /**
   * The paths, inside a user, of the two lists kept there.
   */
  private val PreferencePath = "preferences/preference"
  private val DomainPath = "domains/domain"

  private def locked[T](body: => Option[T])(implicit ec: ExecutionContext): Future[Option[T]] =
    Future(synchronized(body))

  /**
   * A deep copy through the module's JSON protocol, which reads back every field it writes.
   */
  private def copy[T](obj: T)(implicit format: JsonFormat[T]): T = format.read(format.write(obj))

  private def nextFreeId(ids: Iterable[Int]): Int = if (ids.isEmpty) 1 else ids.max + 1

  private def idOf(entry: YangListEntryObj): Option[Int] =
    Option(entry.getChild("id")).map(_.asInstanceOf[Integer].intValue)

  private def users: Users = {
    val userList = new UserList
    userMap.keys.toSeq.sorted.foreach(id => userList.upsert(copy(userMap(id))))
    new Users().userList(userList)
  }

  /**
   * The entries of a user's list, empty when its container or list is missing.
   */
  private def entries(user: User, path: String): Seq[YangListEntryObj] =
    Option(user.get(path)).map(_.asInstanceOf[ju.List[YangListEntryObj]].asScala.toList).getOrElse(Nil)

  private def getEntry[E <: YangListEntryObj : JsonFormat](userId: Int, path: String, id: Int): Option[E] =
    userMap.get(userId).flatMap(entries(_, path).find(idOf(_) == Some(id))).map(entry => copy(entry.asInstanceOf[E]))

  /**
   * The user's container and list are created when missing (YangObj.upsert).
   */
  private def createEntry[E <: YangListEntryObj : JsonFormat](userId: Int, path: String, entry: E): Option[E] =
    userMap.get(userId).flatMap { user =>
      val ids = entries(user, path).flatMap(idOf)
      val id = idOf(entry).getOrElse(nextFreeId(ids))
      if (ids.contains(id)) None
      else {
        val stored = copy(entry)
        stored.setChild("id", Integer.valueOf(id))
        user.upsert(path, stored)
        Some(copy(stored))
      }
    }

  private def updateEntry[E <: YangListEntryObj : JsonFormat](userId: Int, path: String, entry: E): Option[E] =
    userMap.get(userId).filter(user => idOf(entry).exists(id => entries(user, path).exists(idOf(_) == Some(id)))).map { user =>
      user.upsert(path, copy(entry))
      copy(entry)
    }

  private def deleteEntry(userId: Int, path: String, id: Int): Option[Unit] =
    userMap.get(userId).flatMap { user =>
      Option(user.get(path)).map(_.asInstanceOf[ju.List[YangListEntryObj]]).flatMap { list =>
        val index = list.asScala.indexWhere(idOf(_) == Some(id))
        if (index == -1) None
        else {
          list.remove(index)
          Some(())
        }
      }
    }

  def getAll(apiContext: ApiContext)(implicit ec: ExecutionContext): Future[Option[Usermgt]] =
    locked(Some(new Usermgt().users(users)))

  /**
   * A user without preferences answers an empty list.
   */
  def getPreferences(userId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Preferences]] = locked {
    userMap.get(userId).map(user => Option(user.preferences).map(copy(_)).getOrElse(new Preferences().preferenceList(new PreferenceList)))
  }

  def getPreferenceById(userId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Preference]] =
    locked(getEntry[Preference](userId, PreferencePath, id))

  def createPreference(userId: Int, preference: Preference, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Preference]] =
    locked(createEntry(userId, PreferencePath, preference))

  def updatePreference(userId: Int, preference: Preference, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Preference]] =
    locked(updateEntry(userId, PreferencePath, preference))

  def deletePreference(userId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] =
    locked(deleteEntry(userId, PreferencePath, id))

  /**
   * A user without domains answers an empty list.
   */
  def getDomains(userId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Domains]] = locked {
    userMap.get(userId).map(user => Option(user.domains).map(copy(_)).getOrElse(new Domains().domainList(new DomainList)))
  }

  def getDomainById(userId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Domain]] =
    locked(getEntry[Domain](userId, DomainPath, id))

  def createDomain(userId: Int, domain: Domain, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Domain]] =
    locked(createEntry(userId, DomainPath, domain))

  def updateDomain(userId: Int, domain: Domain, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Domain]] =
    locked(updateEntry(userId, DomainPath, domain))

  def deleteDomain(userId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] =
    locked(deleteEntry(userId, DomainPath, id))

  def getUsers(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Users]] = locked(Some(users))

  def getUserById(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[User]] =
    locked(userMap.get(id).map(copy(_)))

  def createUser(user: User, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[User]] = locked {
    val id = Option(user.id).map(_.intValue).getOrElse(nextFreeId(userMap.keys))
    if (userMap.contains(id)) None
    else {
      val stored = copy(user).id(id)
      userMap += id -> stored
      Some(copy(stored))
    }
  }

  /**
   * Replaces the whole user, its preferences and domains included, with the one given.
   */
  def updateUser(user: User, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[User]] = locked {
    Option(user.id).map(_.intValue).filter(userMap.contains).map { id =>
      userMap += id -> copy(user)
      copy(user)
    }
  }

  def deleteUser(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]] =
    locked(userMap.remove(id).map(_ => ()))
}
