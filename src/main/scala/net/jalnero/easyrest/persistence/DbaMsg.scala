/*
 * One unit of database work whose run returns an optional result.
 */
package net.jalnero.easyrest.persistence

trait DbaMsg[T] { def run: Option[T] }
