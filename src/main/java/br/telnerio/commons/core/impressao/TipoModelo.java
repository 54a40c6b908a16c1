package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum TipoModelo {

    CASO_CRM(1),
    DAVOS(2),
    DEVOLUCAO(3),
    DUPLICATA(4),
    FICHA_PRODUCAO(5),
    FICHA_TECNICA_PRODUCAO(6),
    LAUDO_TECNICO(7),
    NOTAFISCAL(8),
    ORCAMENTO(9),
    ORCAMENTO_FATURAMENTO(10),
    ORDEMSERVICO(11),
    ORDEM_PRODUCAO(12),
    PEDIDO(13),
    PEDIDO_COMPRA(14),
    PEDIDO_FATURAMENTO(15),
    RECIBO_ENTREGA_EQUIPAMENTO(16),
    RECIBO_PAGAMENTO(17),
    VASILHAME(18);

    private final Integer id;
    private final String descricao;
    private String serie;
    private String classeImplementacao;

    TipoModelo(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getSerie() {
        return serie;
    }

    public String getClasseImplementacao() {
        return classeImplementacao;
    }
}
