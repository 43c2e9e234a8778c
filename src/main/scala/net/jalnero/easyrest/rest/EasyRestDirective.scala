/*
 * Declares a singleton spray Rejection that carries no data, usable as a marker.
 */
package net.jalnero.easyrest.rest

import spray.routing.Rejection

case object StopProcessRejection extends Rejection
