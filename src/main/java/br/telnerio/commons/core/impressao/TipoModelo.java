package br.telnerio.commons.core.impressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum TipoModelo implements AbstractEnum<Integer> {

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
    private final Long serie;
    private final String classeImplementacao;

    TipoModelo(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.serie = Long.valueOf(id);
        this.classeImplementacao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /** Se este tipo é um dos informados. */
    public boolean in(TipoModelo... tipos) {
        for (TipoModelo tipo : tipos) {
            if (this == tipo) {
                return true;
            }
        }
        return false;
    }

    /** Série dos modelos de impressão deste tipo de documento. */
    public Long getSerie() {
        return serie;
    }

    /** Nome da classe que imprime este tipo de documento; vazio quando o tipo não tem impressão configurável. */
    public String getClasseImplementacao() {
        return classeImplementacao;
    }

    /** Nova instância da impressão deste tipo de documento para a sessão; null quando não há classe de impressão. */
    public ImpressaoDocumentoConfigurado getImpressaoDocumentoConfigurado(Sessao sessao) {
        if (classeImplementacao == null || classeImplementacao.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(classeImplementacao).asSubclass(ImpressaoDocumentoConfigurado.class)
                    .getConstructor(Sessao.class).newInstance(sessao);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
