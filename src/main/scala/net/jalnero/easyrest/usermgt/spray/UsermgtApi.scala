/*
 * Declares the asynchronous user-management operations: a read of the whole Usermgt tree, create,
 * read, update and delete for users, and the same for the preferences and domains of one user.
 * Every method takes an ApiContext and an implicit ExecutionContext and returns a Future of an
 * Option, and deletes yield Option[Unit] because they have no body to return.
 */
package net.jalnero.easyrest.usermgt.spray

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.usermgt.yang._

import scala.concurrent.{ExecutionContext, Future}

trait UsermgtApi {

  /**
   * Returns the top-level Usermgt container in one call, rather than a single list or entry.
   */
  def getAll(apiContext: ApiContext)(implicit ec: ExecutionContext): Future[Option[Usermgt]]

  /**
   * Preferences and domains belong to a user, so each of these calls takes the owning userId first
   * and, for single entries, the entry id second.
   */
  def getPreferences(userId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Preferences]]
  def getPreferenceById(userId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Preference]]
  /**
   * Create and update take the whole Preference without a separate id, so the entry to change is
   * taken from the object itself.
   */
  def createPreference(userId: Int, preference: Preference, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Preference]]
  def updatePreference(userId: Int, preference: Preference, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Preference]]
  def deletePreference(userId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

  def getDomains(userId: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Domains]]
  def getDomainById(userId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Domain]]
  def createDomain(userId: Int, domain: Domain, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Domain]]
  def updateDomain(userId: Int, domain: Domain, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Domain]]
  def deleteDomain(userId: Int, id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

  /**
   * Users are top-level entries, so these calls take no userId.
   */
  def getUsers(apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Users]]
  def getUserById(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[User]]
  def createUser(user: User, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[User]]
  def updateUser(user: User, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[User]]
  def deleteUser(id: Int, apiCtx: ApiContext)(implicit ec: ExecutionContext): Future[Option[Unit]]

}
