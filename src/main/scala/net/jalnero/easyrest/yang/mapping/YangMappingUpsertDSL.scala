/*
 * Collects an insert-or-update mapping: a target table name, key parts in call order, and set
 * parts keyed by trimmed column text. Strings convert implicitly into KeyPart and SetPart, so key
 * and set calls can chain their builders. The mapping counts as a leaf container once it has a set
 * part.
 */
package net.jalnero.easyrest.yang.mapping

import net.jalnero.easyrest.ctx.ApiContext
import net.jalnero.easyrest.yang.YangObj

import scala.collection.mutable
import scala.collection.mutable.ArrayBuffer

trait YangMappingUpsertDSL extends YangMappingDSL {
    val _setParts = mutable.LinkedHashMap[String, SetPart]()
    var _table: String = _
    val _keyParts = ArrayBuffer[KeyPart]()

    override def isLeafContainer = _setParts.size > 0

    def key( part: KeyPart ) = {
        _keyParts += ( part )
        part
    }

    def set( part: SetPart ) = {
         // A repeated set text replaces the earlier SetPart while keeping its first position.
         _setParts += ( part.set -> part )
        part
    }

    /**
     * Stays null until called; a second call overwrites the name.
     */
    def table( table: String ) = _table = table
    
    implicit def str2KeyPart( str: String ) = new KeyPart( str )

    implicit def str2SetPart( str: String ) = new SetPart( str )
}

class SetPart(var set: String){
    set = set trim
    var _mapping: String = _
    var _noMapping: String = _
    var _mappingFunc: ( Any, YangObj, ApiContext ) => Any = _
    /**
     * Stays null and _required stays false unless the builders set them.
     */
    var _defaultValue: Any = _
    var _required = false

    def mappingFunc( f: ( Any, YangObj, ApiContext ) => Any ) : SetPart = {
        _mappingFunc = f; this
    }

    def mapping( mapping:String ) : SetPart = {
            _mapping = mapping; this
    }

    def noMapping( mapping:String ) : SetPart = {
            _noMapping = mapping; this
    }

    def defaultValue( defaultValue: Any ) : SetPart = {
        _defaultValue = defaultValue; this
    }

    def required( required: Boolean ) : SetPart = {
        _required = required; this
    }
}
