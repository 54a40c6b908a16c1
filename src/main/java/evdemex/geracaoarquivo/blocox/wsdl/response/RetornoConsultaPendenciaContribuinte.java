/*
 * Mutable result of the taxpayer's pending-items query: an int status code with its description,
 * the obligation start date, Z reductions grouped per ECF in Reducoes, stock pending items grouped
 * per reference date in Estoques, and the raw XML. Each nested wrapper holds one list, so reaching
 * an ECF entry takes getReducoes().getEcf(). No field is initialised: the code stays 0 and the
 * objects stay null until their setters run.
 */
package evdemex.geracaoarquivo.blocox.wsdl.response;

import java.time.LocalDate;
import java.util.List;

// Retorno da consulta de pendências do contribuinte: a situação da operação, o início da obrigação e as
// pendências de Redução Z (por ECF) e de estoque (por data de referência)
public class RetornoConsultaPendenciaContribuinte {

    /**
     * Defaults to 0 when never set, so this class alone cannot tell a real 0 from an unset code.
     */
    private int codigoSituacao;
    private String descricaoSituacao;
    private LocalDate dataInicioObrigacao;
    private Reducoes reducoes;
    private Estoques estoques;
    /**
     * Raw XML text kept beside the parsed fields; nothing here keeps the two consistent.
     */
    private String xml;

    // pendências de Redução Z, por ECF
    public static class Reducoes {

        /**
         * Null until setEcf is called, so callers must check both the wrapper and the list.
         */
        private List<ConsultaPendenciaContribuinteEcf> ecf;

        public List<ConsultaPendenciaContribuinteEcf> getEcf() {
            return ecf;
        }

        public void setEcf(List<ConsultaPendenciaContribuinteEcf> ecf) {
            this.ecf = ecf;
        }
    }

    // pendências de estoque, por data de referência
    public static class Estoques {

        /**
         * Same as ecf: null until set, and the list reference is shared with the caller.
         */
        private List<ConsultaPendenciaContribuinteEstoqueReferencia> referencias;

        public List<ConsultaPendenciaContribuinteEstoqueReferencia> getReferencias() {
            return referencias;
        }

        public void setReferencias(List<ConsultaPendenciaContribuinteEstoqueReferencia> referencias) {
            this.referencias = referencias;
        }
    }

    public int getCodigoSituacao() {
        return codigoSituacao;
    }

    public void setCodigoSituacao(int codigoSituacao) {
        this.codigoSituacao = codigoSituacao;
    }

    public String getDescricaoSituacao() {
        return descricaoSituacao;
    }

    public void setDescricaoSituacao(String descricaoSituacao) {
        this.descricaoSituacao = descricaoSituacao;
    }

    public LocalDate getDataInicioObrigacao() {
        return dataInicioObrigacao;
    }

    public void setDataInicioObrigacao(LocalDate dataInicioObrigacao) {
        this.dataInicioObrigacao = dataInicioObrigacao;
    }

    public Reducoes getReducoes() {
        return reducoes;
    }

    public void setReducoes(Reducoes reducoes) {
        this.reducoes = reducoes;
    }

    public Estoques getEstoques() {
        return estoques;
    }

    public void setEstoques(Estoques estoques) {
        this.estoques = estoques;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
