package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroDadoWidget;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DdaPojo;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.dao.FinanceiroDadoDAO;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoRN extends FinanceiroDadoCommonRN {

    public FinanceiroDadoRN() {
        super(new FinanceiroDadoDAO());
    }

    public void achaConciliadoDda(DdaPojo dda) {
        getDao().achaConciliadoDda(dda);
    }

    public void achaFinanceiro(DdaPojo dda) {
        getDao().achaFinanceiro(dda);
    }

    public List<FinanceiroDado> buscaDocumentosDesconto(List<Long> idsFinanceiros) {
        return getDao().buscaDocumentosDesconto(idsFinanceiros);
    }

    public List<FinanceiroDado> buscaListaDocumento(Long idFilial, Long idEntidade, TipoAcaoFinanceiro tipoAcao, TipoFinanceiro tipoFinanceiro,
            boolean incluirDependentes, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscaListaDocumento(idEntidade, idFilial, tipoAcao, tipoFinanceiro, incluirDependentes, dataInicial, dataFinal);
    }

    public FinanceiroDado buscarChequePorNumero(Long idConta, String numeroCheque, String codigoBanco, String codigoAgencia) {
        return getDao().buscarChequePorNumero(idConta, numeroCheque, codigoBanco, codigoAgencia);
    }

    public List<FinanceiroDadoWidget> buscarDadosFinanceiroProximoWidgetWeb(List<Long> idsFiliais, TipoFinanceiro tipo, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscarDadosFinanceiroProximoWidgetWeb(idsFiliais, tipo, dataInicial, dataFinal);
    }

    public List<FinanceiroDadoWidget> buscarDadosFinanceiroWidgetWeb(List<Long> idsFiliais, TipoFinanceiro tipo, boolean consolidado) {
        return getDao().buscarDadosFinanceiroWidgetWeb(idsFiliais, tipo, consolidado);
    }

    public List<FinanceiroDado> buscarDocumentosDeNota(Long idEntidade, Long idFilial, String nota) {
        return getDao().buscarDocumentosDeNota(idEntidade, idFilial, nota != null ? nota : "");
    }

    public List<MapResultSet> buscarDuplicatas(TipoFinanceiro tipo, StatusDocumentoFinanceiro status, String texto, Long idEntidade, LocalDate dataInicial,
            LocalDate dataFinal, Long idGrupoDocumento, LocalDate dataBase, boolean exibirDependentes) {
        return getDao().buscarDuplicatas(tipo, status, texto, idEntidade, dataInicial, dataFinal, idGrupoDocumento, exibirDependentes);
    }

    public List<FinanceiroDado> buscarFinanceiroManualEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idUltimoEcommerce) {
        return getDao().buscarFinanceiroManualEcommerce(idConfiguracaoEcommerce, dataReferencia, idUltimoEcommerce);
    }

    public List<FinanceiroDado> buscarFinanceiroNotaFiscalEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idFaturadoEcommerce) {
        return getDao().buscarFinanceiroNotaFiscalEcommerce(idConfiguracaoEcommerce, dataReferencia, idFaturadoEcommerce);
    }

    public List<FinanceiroDado> buscarFinanceiroPedidoEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idFaturadoEcommerce) {
        return getDao().buscarFinanceiroPedidoEcommerce(idConfiguracaoEcommerce, dataReferencia, idFaturadoEcommerce);
    }

    public List<Long> buscarListaId() {
        return getDao().buscarListaId();
    }

    public FinanceiroDado buscarPorDocumentoEntidadeFilialTipo(String documento, Long idEntidade, Long idFilial, String tipo) {
        return getDao().buscarPorDocumentoEntidadeFilialTipo(documento, idFilial, idEntidade, tipo);
    }

    public FinanceiroDado buscarPorNossoNumero(Long idContaCorrente, String nossoNumero) {
        return getDao().buscarPorNossoNumero(idContaCorrente, nossoNumero);
    }

    public FinanceiroDado buscarPorNumeroDocumento(String numeroDocumento, Long idEntidade, Long idFilial) {
        return getDao().buscarPorNumeroDocumento(numeroDocumento, idEntidade, idFilial);
    }

    public List<FinanceiroDado> buscarPorNumeroDocumento(Long idEntidade, String numeroDocumento, TipoFinanceiro tipo) {
        return buscarPorNumeroDocumento(idEntidade, numeroDocumento, tipo, Operador.IGUAL);
    }

    public List<FinanceiroDado> buscarPorNumeroDocumento(Long idEntidade, String numeroDocumento, TipoFinanceiro tipo, Operador operador) {
        return getDao().buscarPorNumeroDocumento(idEntidade, numeroDocumento, tipo, operador);
    }

    public FinanceiroDado buscarPorIdOrigemTipoOrirem(Long idOrigem, int tipoOrigem) {
        return getDao().buscarPorIdOrigemTipoOrigem(idOrigem, tipoOrigem);
    }

    public Long existeLancamentoPosterior(FinanceiroDado documento, Long idLancamento, Long idCategoria) {
        return getDao().existeLancamentoPosterior(documento, idLancamento, idCategoria);
    }

    /**
     * Parâmetros de juros, multa e desconto padrão (usados quando o tipo de documento não calcula encargos).
     */
    public ParametroCalculoEncargo getParametroCalculoEncargo(Long id) {
        return getDao().getParametroCalculoEncargo(id);
    }

    /**
     * Parâmetros de encargos do documento: os do tipo de documento, quando ele calcula encargos; senão os da filial.
     */
    public ParametroCalculoEncargo getParametroCalculoEncargo(Long idTipoDocumento, Long idFilial, Long idCarteira) {
        TipoDocumentoFinanceiro tipoDocumento = idTipoDocumento != null ? TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(idTipoDocumento) : null;
        if (tipoDocumento != null && tipoDocumento.isCalcularEncargosFinanceiros()) {
            return TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento(tipoDocumento);
        }
        return getDao().getParametroCalculoEncargo(idFilial);
    }

    /**
     * Vencimento que cai no sábado ou domingo passa para a segunda-feira seguinte.
     */
    public LocalDate validaFinalDeSemana(LocalDate vencimento, Filial filial) {
        if (vencimento == null) {
            return null;
        }
        LocalDate data = vencimento;
        while (isFimDeSemana(data)) {
            data = data.plusDays(1);
        }
        return data;
    }

    /**
     * Próximo dia útil (sem fim de semana nem feriado da filial) a partir da data informada.
     */
    public LocalDate ajustarParaProximoDiaUtil(LocalDate data, Sessao sessao) {
        if (data == null) {
            return null;
        }
        LocalDate dia = data;
        while (isFimDeSemana(dia) || FeriadoRN.getInstance().isFeriado(sessao.getIdFilial(), dia)) {
            dia = dia.plusDays(1);
        }
        return dia;
    }

    private static boolean isFimDeSemana(LocalDate data) {
        return data.getDayOfWeek() == DayOfWeek.SATURDAY || data.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /**
     * O vencimento não pode ser anterior à emissão.
     */
    public void validaDataVencimento(Filial filial, LocalDate emissao, LocalDate vencimento) throws UnicoMensagemUsuarioException {
        if (emissao != null && vencimento != null && vencimento.isBefore(emissao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    public int getNumeroParcela(FinanceiroDado financeiroDado) {
        return financeiroDado.getParcela() > 0 ? financeiroDado.getParcela() : 1;
    }

    public boolean isPossuiDocumentoRecorrenteSelecionado(List<FinanceiroDado> documentos) {
        if (Util.listNullOrEmpty(documentos)) {
            return false;
        }
        for (FinanceiroDado documento : documentos) {
            if (!Util.listNullOrEmpty(documento.getListaPagamentoRecorrente())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Colunas que o usuário pode acrescentar ao grid de contas a pagar/receber.
     */
    public List<Coluna> getColunaGridCustomozavelFinanceiroWW(TipoFinanceiro tipoFinanceiro) {
        List<Coluna> colunas = new ArrayList<>();
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 60, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    @Override
    public FinanceiroDadoDAO getDao() {
        return (FinanceiroDadoDAO) super.getDao();
    }

    public static FinanceiroDadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroDadoRN.class);
    }
}
