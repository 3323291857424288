package stub.backend;

/** One backend action ("Controller/action"): returns the reply body (JSON or bare text); null or "" = empty body. */
interface Route {
	String handle(Req q) throws Exception;
}
