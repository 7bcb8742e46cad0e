package stub.server

import com.google.gson.JsonObject

/** The records that the stand-in server holds in a table (its data file plus what the app posted). */
fun StubServer.records(table: String): List<JsonObject> = db.getAsJsonArray(table).map { it.asJsonObject }
