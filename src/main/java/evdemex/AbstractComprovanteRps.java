/*
 * Contract for building an RPS receipt text from an operation and a message, with a flag for
 * masking sensitive data.
 */
package evdemex;

import br.telnerio.commons.domain.pojo.Operacao;

// Comprovante do RPS (recibo provisório de serviços) impresso junto ao documento fiscal
public interface AbstractComprovanteRps {

    boolean isOcultarDadosSensiveis();

    void setOcultarDadosSensiveis(boolean ocultarDadosSensiveis);

    String getComprovante(Operacao operacao, String mensagem);
}
