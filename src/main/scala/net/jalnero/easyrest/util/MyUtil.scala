/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package net.jalnero.easyrest.util

class MyUtil
