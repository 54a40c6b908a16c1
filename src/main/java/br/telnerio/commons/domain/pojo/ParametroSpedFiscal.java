package br.telnerio.commons.domain.pojo;

public class ParametroSpedFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean possuiSistematicaAtacadistaPE;
    private boolean emitirItensNfRegimeEspecial;
    private boolean consideraFCPFabricacao;
    private boolean consideraFCPFabricacaoST;
    private boolean consideraFCPVenda;
    private boolean consideraFCPVendaST;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPossuiSistematicaAtacadistaPE() {
        return possuiSistematicaAtacadistaPE;
    }

    public boolean isEmitirItensNfRegimeEspecial() {
        return emitirItensNfRegimeEspecial;
    }

    public boolean isConsideraFCPFabricacao() {
        return consideraFCPFabricacao;
    }

    public boolean isConsideraFCPFabricacaoST() {
        return consideraFCPFabricacaoST;
    }

    public boolean isConsideraFCPVenda() {
        return consideraFCPVenda;
    }

    public boolean isConsideraFCPVendaST() {
        return consideraFCPVendaST;
    }
}
