/*
 * EventBus payload whose type string, such as "to_opt", selects the action.
 */
package com.elrilio.elrilio.module.base

class EventMessage(val type: String)
