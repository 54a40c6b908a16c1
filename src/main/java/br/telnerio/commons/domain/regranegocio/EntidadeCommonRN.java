package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EntidadeCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Regras de negócio para a entidade {@link Entidade}.
 */
public class EntidadeCommonRN extends AbstractRegraNegocio<Entidade, EntidadeCommonDAO> {

    public EntidadeCommonRN() {
        super(new EntidadeCommonDAO());
    }

    /**
     * @param dao - O DAO usado pela regra de negócio.
     */
    public EntidadeCommonRN(EntidadeCommonDAO dao) {
        super(dao);
    }

    /**
     * Verifica o limite de crédito do cliente, ignorando até dois documentos.
     *
     * @param sessao               - A sessão que faz a chamada.
     * @param idEntidade           - Valor id da entidade para buscar o limite de crédito.
     * @param idCondigoPagamento   - Valor id do condigo de pagamento.
     * @param totalMovimentacao    - Valor do total da movimentação do documento.
     * @param verificarEntidade    - Para checar as restrições de crédito e atrasos da entidade.
     * @param idDocumento          - Documento a ser ignorado na busca do limite de crédito.
     * @param idDocumentoIgnorado2 Além do documento do parâmetro anterior, é possível ignorar mais um documento
     * @return <code>true</code> se a entidade foi encontrada. E <code>false</code> se a entidade não foi encontrada.
     * @throws UnicoMensagemUsuarioException
     */
    public boolean verificaSeEstourouLimiteCreditoCliente(
            Sessao sessao,
            Long idEntidade,
            Long idCondigoPagamento,
            BigDecimal totalMovimentacao,
            boolean verificarEntidade,
            Long idDocumento,
            Long idDocumentoIgnorado2) throws UnicoMensagemUsuarioException {
        List<Long> documentos = !Util.longNullOuZero(idDocumento) ? Arrays.asList(idDocumento) : null;
        List<Long> documentosIgnorados = !Util.longNullOuZero(idDocumentoIgnorado2) ? Arrays.asList(idDocumentoIgnorado2) : null;

        return verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(sessao, idEntidade, idCondigoPagamento, totalMovimentacao, verificarEntidade, documentos, documentosIgnorados);
    }

    /**
     * Verifica o limite de crédito do cliente, ignorando os documentos informados.
     *
     * @param sessao              - A sessão que faz a chamada.
     * @param idEntidade          - Valor id da entidade para buscar o limite de crédito.
     * @param idCondigoPagamento  - Valor id do condigo de pagamento.
     * @param totalMovimentacao   - Valor do total da movimentação do documento.
     * @param verificarEntidade   - Para checar as restrições de crédito e atrasos da entidade.
     * @param documentos          - Documentos a serem ignorados na busca do limite de crédito.
     * @param documentosIgnorados - Outros documentos a serem ignorados na busca do limite de crédito.
     * @return <code>true</code> se a entidade foi encontrada. E <code>false</code> se a entidade não foi encontrada.
     * @throws UnicoMensagemUsuarioException
     */
    public boolean verificaSeEstourouLimiteCreditoClienteIgnorandoDocumentos(
            Sessao sessao,
            Long idEntidade,
            Long idCondigoPagamento,
            BigDecimal totalMovimentacao,
            boolean verificarEntidade,
            List<Long> documentos,
            List<Long> documentosIgnorados) throws UnicoMensagemUsuarioException {

        if (totalMovimentacao == null) {
            totalMovimentacao = BigDecimal.ZERO;
        }

        Entidade entidade;

        if ((entidade = EntidadeCommonRN.getInstance().buscarPorId(idEntidade)) != null) {

            boolean creditoRestrito = entidade.getCreditoRestrito() == 1;
            if (creditoRestrito && verificarEntidade) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 171)) {

                if (entidade.isInativo()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + entidade.getCodigo() + XorStringDecoderB.decode(""));
                }
            }

            // somente quando possuir a funcionalidade ativa
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
                BigDecimal adiantamento = FinanceiroDadoCommonRN.getInstance().buscaSaldoAdiantamentoPorEntidade(idEntidade);
                totalMovimentacao = totalMovimentacao.subtract(adiantamento);
            }

            LimiteCreditoEntidade credito = buscaLimiteCredito(entidade.getId(), idCondigoPagamento, documentos, documentosIgnorados, new ConfiguracaoLimiteCredito(sessao.getFilial()));
            if (credito != null) {
                boolean entidadeBloqueadaPorAtraso = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)
                        && isEntidadeBloqueadaPorAtraso(sessao, idEntidade)
                        && verificarEntidade;

                if (entidadeBloqueadaPorAtraso && !credito.isLiberarAtrasos()) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode("") + entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome() + XorStringDecoderB.decode(""));
                }

                if (credito.getLimiteCreditoDisponivel() != null && credito.getLimiteCreditoDisponivel().compareTo(totalMovimentacao) < 0) {

                    String p35 = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 35);

                    if (p35 != null && p35.equalsIgnoreCase("")) {
                        return true;
                    } else if (p35 != null && p35.equalsIgnoreCase("")) {
                        throw new UnicoPerguntaUsuarioException(
                                XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    } else if (p35 != null && p35.equalsIgnoreCase("")) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Muda o tipo de pessoa de jurídica para física quando o cliente ou fornecedor tem endereço no estado do exterior.
     *
     * @param entidade - A entidade a ser verificada.
     */
    public void verificaTipoPessoaEstadoExterior(Entidade entidade) {
        if (entidade != null
                && (!Util.intNullOuZero(entidade.getCliente())
                || !Util.intNullOuZero(entidade.getFornecedor()))) {
            if (entidade.getEndereco() != null
                    && !Util.longNullOuZero(entidade.getEndereco().getIdEstado())) {
                Estado estado = EstadoRN.getInstance().buscarPorId(
                        entidade.getEndereco().getIdEstado());
                if (estado != null
                        && estado.getCodigo().equalsIgnoreCase(
                        XorStringDecoderB.decode(""))) {
                    if (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
                        entidade.setTipoPessoa(TipoPessoa.FISICA);
                    }
                }
            }
        }
    }

    public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade) {
        return buscaLimiteCredito(idEntidade, null, null, null, new ConfiguracaoLimiteCredito());
    }

    public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade, ConfiguracaoLimiteCredito configuracaoLimiteCredito) {
        return buscaLimiteCredito(idEntidade, null, null, null, configuracaoLimiteCredito);
    }

    public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade, Long idCondigoPagamento) {
        return buscaLimiteCredito(idEntidade, idCondigoPagamento, null, null, new ConfiguracaoLimiteCredito());
    }

    public LimiteCreditoEntidade buscaLimiteCredito(Long idEntidade, Long idCondigoPagamento, ConfiguracaoLimiteCredito configuracaoLimiteCredito) {
        return buscaLimiteCredito(idEntidade, idCondigoPagamento, null, null, configuracaoLimiteCredito);
    }

}
