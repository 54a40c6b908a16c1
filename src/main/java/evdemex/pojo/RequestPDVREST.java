/*
 * Pairs a Head with a request body kept as an unparsed String, so whoever calls getBody does the
 * parsing; the class neither parses nor validates anything.
 */
package evdemex.pojo;

import br.telnerio.commons.modulo.r2d2rest.pojo.Head;

// Requisição REST recebida de um terminal móvel: cabeçalho e corpo JSON
public class RequestPDVREST {

    private String body;
    private Head head;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }
}
