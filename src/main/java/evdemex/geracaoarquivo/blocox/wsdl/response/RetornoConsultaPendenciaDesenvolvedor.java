/*
 * Mutable result of the developer's pending-items query: the operation status code and
 * description, the list of establishments (each a ConsultaPendenciaDesenvolvedorEstabelecimento
 * with its own pending items) and the raw XML. Nothing is initialised, so the code starts at 0 and
 * the list and XML start at null.
 */
package evdemex.geracaoarquivo.blocox.wsdl.response;

import java.util.List;

// Retorno da consulta de pendências do desenvolvedor: a situação da operação e os estabelecimentos usuários
public class RetornoConsultaPendenciaDesenvolvedor {

    private int situacaoOperacaoCodigo;
    private String situacaoOperacaoDescricao;
    /**
     * The same list reference goes in and comes out; it is null when the setter was never called.
     */
    private List<ConsultaPendenciaDesenvolvedorEstabelecimento> estabelecimentos;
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

    public List<ConsultaPendenciaDesenvolvedorEstabelecimento> getEstabelecimentos() {
        return estabelecimentos;
    }

    public void setEstabelecimentos(List<ConsultaPendenciaDesenvolvedorEstabelecimento> estabelecimentos) {
        this.estabelecimentos = estabelecimentos;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
