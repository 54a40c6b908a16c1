/*
 * Mutable result shared by the Bloco X file operations. It holds two separate status pairs: one
 * for the operation request and one for the processing of the file, plus the receipt and the raw
 * XML. Both int codes default to 0 and the strings to null, so an operation that returns no
 * receipt simply leaves recibo and the processing pair unset.
 */
package evdemex.geracaoarquivo.blocox.wsdl.response;

// Retorno das operações do web service do Bloco X sobre um arquivo (transmissão, consulta, reprocessamento,
// cancelamento): a situação da operação e, quando houver, o recibo e a situação do processamento do arquivo
public class RetornoManutencaoArquivoBlocoX {

    private int situacaoOperacaoCodigo;
    private String situacaoOperacaoDescricao;
    /**
     * Receipt of the file; stays null when the operation did not provide one.
     */
    private String recibo;
    /**
     * Independent of situacaoOperacaoCodigo and, like it, 0 when never set, so a 0 here does not
     * by itself mean a processing status was received.
     */
    private int situacaoProcessamentoCodigo;
    private String situacaoProcessamentoDescricao;
    private String xml;

    public int getSituacaoOperacaoCodigo() {
        return situacaoOperacaoCodigo;
    }

    public void setSituacaoOperacaoCodigo(int situacaoOperacaoCodigo) {
        this.situacaoOperacaoCodigo = situacaoOperacaoCodigo;
    }

    public String getSituacaoOperacaoDescricao() {
        return situacaoOperacaoDescricao;
    }

    public void setSituacaoOperacaoDescricao(String situacaoOperacaoDescricao) {
        this.situacaoOperacaoDescricao = situacaoOperacaoDescricao;
    }

    public String getRecibo() {
        return recibo;
    }

    public void setRecibo(String recibo) {
        this.recibo = recibo;
    }

    public int getSituacaoProcessamentoCodigo() {
        return situacaoProcessamentoCodigo;
    }

    public void setSituacaoProcessamentoCodigo(int situacaoProcessamentoCodigo) {
        this.situacaoProcessamentoCodigo = situacaoProcessamentoCodigo;
    }

    public String getSituacaoProcessamentoDescricao() {
        return situacaoProcessamentoDescricao;
    }

    public void setSituacaoProcessamentoDescricao(String situacaoProcessamentoDescricao) {
        this.situacaoProcessamentoDescricao = situacaoProcessamentoDescricao;
    }

    // XML devolvido pelo serviço, guardado no envio
    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
