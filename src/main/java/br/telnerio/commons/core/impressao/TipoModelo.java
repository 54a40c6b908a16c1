/*
 * Document types that can have configurable print models. Each is tied to an id, a series equal to
 * that id, and the fully qualified name of the class that prints it.
 * getImpressaoDocumentoConfigurado loads that class by name through reflection and builds it with
 * a constructor taking the Sessao. So every named class must extend ImpressaoDocumentoConfigurado
 * and declare a public constructor taking one Sessao, or the call fails at run time.
 */
package br.telnerio.commons.core.impressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.modulo.compras.impressao.ImpressaoPedidoCompra;
import br.telnerio.commons.modulo.crm.impressao.ImpressaoCaso;
import br.telnerio.commons.modulo.devolucao.impressao.ImpressaoDevolucao;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao.ImpressaoOrcamentoFaturamento;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao.ImpressaoPedidoFaturamento;
import br.telnerio.commons.modulo.financeiro.impressao.ImpressaoDuplicata;
import br.telnerio.commons.modulo.financeiro.impressao.ImpressaoFichaProducao;
import br.telnerio.commons.modulo.financeiro.impressao.ImpressaoReciboPagamento;
import br.telnerio.commons.modulo.notafiscal.impressao.ImpressaoNotaFiscal;
import br.telnerio.commons.modulo.ordemservico.impressao.ImpressaoLaudoTecnico;
import br.telnerio.commons.modulo.ordemservico.impressao.ImpressaoOrdemServico;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoDAVOS;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoOrcamento;
import br.telnerio.commons.modulo.pvdav.impressao.ImpressaoPedido;

import unnamed.XorStringDecoderB;

public enum TipoModelo implements AbstractEnum<Integer> {

    /**
     * Names come from Class.getName(), so renaming or moving a print class keeps these constants
     * in step at compile time.
     */
    CASO_CRM(1, ImpressaoCaso.class.getName()),
    DAVOS(2, ImpressaoDAVOS.class.getName()),
    DEVOLUCAO(3, ImpressaoDevolucao.class.getName()),
    DUPLICATA(4, ImpressaoDuplicata.class.getName()),
    FICHA_PRODUCAO(5, ImpressaoFichaProducao.class.getName()),
    FICHA_TECNICA_PRODUCAO(6),
    LAUDO_TECNICO(7, ImpressaoLaudoTecnico.class.getName()),
    NOTAFISCAL(8, ImpressaoNotaFiscal.class.getName()),
    ORCAMENTO(9, ImpressaoOrcamento.class.getName()),
    ORCAMENTO_FATURAMENTO(10, ImpressaoOrcamentoFaturamento.class.getName()),
    ORDEMSERVICO(11, ImpressaoOrdemServico.class.getName()),
    ORDEM_PRODUCAO(12),
    PEDIDO(13, ImpressaoPedido.class.getName()),
    PEDIDO_COMPRA(14, ImpressaoPedidoCompra.class.getName()),
    PEDIDO_FATURAMENTO(15, ImpressaoPedidoFaturamento.class.getName()),
    /**
     * Shares ImpressaoLaudoTecnico with LAUDO_TECNICO; the two constants differ only in id and
     * series.
     */
    RECIBO_ENTREGA_EQUIPAMENTO(16, ImpressaoLaudoTecnico.class.getName()),
    RECIBO_PAGAMENTO(17, ImpressaoReciboPagamento.class.getName()),
    VASILHAME(18);

    private final Integer id;
    private final String descricao;
    /**
     * Equal to the id as a Long; for example, PEDIDO (13) has series 13.
     */
    private final Long serie;
    private final String classeImplementacao;

    TipoModelo(Integer id) {
        // Used by FICHA_TECNICA_PRODUCAO, ORDEM_PRODUCAO and VASILHAME, which name no print class
        // of their own.
        this(id, XorStringDecoderB.decode(""));
    }

    TipoModelo(Integer id, String classeImplementacao) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
        this.serie = Long.valueOf(id);
        this.classeImplementacao = classeImplementacao;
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
        // Identity check over the varargs; an empty argument list gives false.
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
        // A null or empty name means no configurable printout, so callers get null instead of an
        // exception.
        if (classeImplementacao == null || classeImplementacao.isEmpty()) {
            return null;
        }
        try {
            // asSubclass throws ClassCastException if the class is not an
            // ImpressaoDocumentoConfigurado, and getConstructor needs a public constructor taking
            // exactly Sessao. Each call builds a fresh instance; none is cached.
            return Class.forName(classeImplementacao).asSubclass(ImpressaoDocumentoConfigurado.class)
                    .getConstructor(Sessao.class).newInstance(sessao);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Any lookup or construction failure, including an exception thrown inside the
            // constructor, surfaces as an unchecked UnicoException that wraps the cause.
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
