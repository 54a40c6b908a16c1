/*
 * Schedules programmed price changes for each branch and later applies them. The scheduling
 * methods look for the latest programming of a branch on the target date, or create one when none
 * exists. They append the new price items, plus any kit-parent items whose price changes as a
 * result, and save with operation 0 for a new programming or 1 for an existing one. The release
 * methods run the price change through ProgramacaoAlteracaoPrecoItemRN, then mark the programming
 * LIBERADA with the release date. Other methods move a programming to CONFERIDA or CANCELADA,
 * detect whether submitted prices differ from stored ones, and read branch properties used for
 * automatic release.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.dao.ProgramacaoAlteracaoPrecoDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import unnamed.XorStringDecoder;

/**
 * Business rules for ProgramacaoAlteracaoPreco; persistence goes through the DAO held by the
 * common superclass.
 */
public class ProgramacaoAlteracaoPrecoRN extends ProgramacaoAlteracaoPrecoCommonRN {
    public ProgramacaoAlteracaoPrecoRN() {
        // The DAO handed to the superclass here is what getDao casts back to its concrete type.
        super(new ProgramacaoAlteracaoPrecoDAO());
    }

    /**
     * Returns the shared instance kept by PoolRegraNegocio, looked up by class, rather than a new
     * object.
     */
    public static ProgramacaoAlteracaoPrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProgramacaoAlteracaoPrecoRN.class);
    }

    /**
     * Which programmings count as automatic for the date is decided entirely by the DAO query.
     */
    public List<ProgramacaoAlteracaoPreco> buscarProgramacaoAlteracaoAutomatica(LocalDate data) {
        return this.getDao().buscaProgramacaoAlteracaoAutomatica(data);
    }

    public List<ProgramacaoAlteracaoPreco> buscarProgramacoesPorPeriodo(LocalDate dataInicial, LocalDate dataFinal, StatusProgramacaoAlteracaoPreco status) {
        return this.getDao().buscarProgramacaoPorPeriodo(dataInicial, dataFinal, status);
    }

    /**
     * Loads the whole programming through the inherited buscarPorId just to read its status.
     */
    public StatusProgramacaoAlteracaoPreco getStatus(Long id) {
        ProgramacaoAlteracaoPreco programacao = this.buscarPorId(id);
        return programacao.getStatus();
    }

    /**
     * Creates or extends one programming per branch for every formation whose submitted price
     * differs from the stored price. Returns true when any branch also received kit-parent items.
     */
    public boolean programarReajustePrecoProduto(Sessao sessao, Produto produtoBase, List<FormacaoPrecoProduto> formacoesProduto) throws UnicoMensagemUsuarioException {
        boolean alterouPrecoProdutoKitPai = false;
        // Without a date set on the product, the change is scheduled for the next day, for example
        // the 11th when DataHoraFactory reports the 10th.
        LocalDate dataProgramacaoAlteracaoPreco = produtoBase.getDataProgramacaoAlteracaoPreco();
        if (dataProgramacaoAlteracaoPreco == null) {
            dataProgramacaoAlteracaoPreco = DataHoraFactory.getData().plusDays(1L);
        }

        Iterator iteratorFormacoes = formacoesProduto.iterator();

        while(iteratorFormacoes.hasNext()) {
            FormacaoPrecoProduto formacaoProduto = (FormacaoPrecoProduto)iteratorFormacoes.next();
            BigDecimal precoProduto = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(formacaoProduto.getIdFilial(), formacaoProduto.getIdProduto());
            // A missing stored price counts as a change. compareTo ignores scale, so a stored 10.0
            // and a submitted 10.00 are equal and the formation is skipped.
            if (precoProduto == null || precoProduto.compareTo(formacaoProduto.getPreco()) != 0) {
                Long idFilial = formacaoProduto.getIdFilial();
                BigDecimal precoVendaAjustado = formacaoProduto.getPreco();
                int tipoOperacao;
                // Looks up with the same 0 and null arguments that getProgramacao receives below,
                // so repeated changes for a branch on one date accumulate in a single programming.
                ProgramacaoAlteracaoPreco programacao = this.buscaUltimaProgramacaoNaDataUsuario(dataProgramacaoAlteracaoPreco, idFilial, 0, null);
                List<ProgramacaoAlteracaoPrecoItem> itens;
                if (programacao == null) {
                    programacao = this.getProgramacao(sessao, idFilial, 0, null);
                    programacao.setDataProgramada(dataProgramacaoAlteracaoPreco);
                    itens = new ArrayList();
                    tipoOperacao = 0;
                } else {
                    // Existing items are loaded so that saving with operation 1 keeps them
                    // alongside the appended item.
                    itens = ProgramacaoAlteracaoPrecoItemRN.getInstance().buscarListaPorIdProgramacao(programacao.getId());
                    tipoOperacao = 1;
                }

                FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, produtoBase.getId());
                // formacaoBase refers to the same object as formacaoPreco, so the pauta setters
                // below change the formation that becomes the item.
                FormacaoPreco formacaoBase = formacaoPreco;
                // The previous adjusted price is captured before the overwrite on the next line,
                // so the item receives both the old and the new price.
                BigDecimal precoVendaBase = formacaoPreco.getPrecoVendaAjustado();
                formacaoPreco.setPrecoVendaAjustado(precoVendaAjustado);
                // With the pauta feature active, the product's pauta list is converted for this
                // branch; otherwise the four fixed pauta prices and quantities are copied from the
                // product.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                    formacaoPreco.setPautasPreco(FormacaoPrecoRN.getInstance().getListaPautaFormacaoPrecoProduto(idFilial, produtoBase.getPautasPreco()));
                } else {
                    formacaoBase.setPrecoVendaAjustadoPauta1(produtoBase.getPrecoPauta1());
                    formacaoBase.setPrecoVendaAjustadoPauta2(produtoBase.getPrecoPauta2());
                    formacaoBase.setPrecoVendaAjustadoPauta3(produtoBase.getPrecoPauta3());
                    formacaoBase.setPrecoVendaAjustadoPauta4(produtoBase.getPrecoPauta4());
                    formacaoBase.setQuantidadePauta1(produtoBase.getQuantidadePauta1());
                    formacaoBase.setQuantidadePauta2(produtoBase.getQuantidadePauta2());
                    formacaoBase.setQuantidadePauta3(produtoBase.getQuantidadePauta3());
                    formacaoBase.setQuantidadePauta4(produtoBase.getQuantidadePauta4());
                }

                // The formation was fetched using both the session branch and idFilial; setting
                // idFilial makes the item belong to the branch being programmed.
                formacaoPreco.setIdFilial(idFilial);
                itens.add(ProgramacaoAlteracaoPrecoItemRN.getInstance().getItemProgramacaoAlteracaoPreco(formacaoPreco, precoVendaBase, BigDecimal.ONE, null));
                // Kit-parent items are derived from the full item list, including the item just
                // added, so parents of the changed product are repriced in the same programming.
                List<ProgramacaoAlteracaoPrecoItem> itensKitPai = ProgramacaoAlteracaoPrecoItemRN.getInstance().getItensKitPaiAlterados(sessao, itens, idFilial);
                if (!Util.listNullOrEmpty(itensKitPai)) {
                    alterouPrecoProdutoKitPai = true;
                    itens.addAll(itensKitPai);
                }

                programacao.setItens(itens);
                // Saves once per changed formation, inside the loop, using the operation chosen
                // above.
                this.gravar(tipoOperacao, programacao, sessao);
            }
        }

        return alterouPrecoProdutoKitPai;
    }

    /**
     * Schedules the given items for dataProgramada in every target branch and returns true when
     * any branch also received kit-parent items.
     */
    public boolean programarReajustePreco(Sessao sessao, LocalDate dataProgramada, List<ProgramacaoAlteracaoPrecoItem> itens) throws UnicoMensagemUsuarioException {
        int tipoOperacao = 0;
        List<Filial> filiais;
        // When the session branch replicates sale prices, property 781 selects all branches or
        // only those of the session branch's company. Otherwise only the session branch is
        // programmed.
        if (PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(sessao.getFilial())) {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 781)) {
                filiais = FilialRN.getInstance().getFiliais();
            } else {
                filiais = FilialRN.getInstance().getFiliaisPorEmpresa(sessao.getFilial().getIdEmpresa());
            }
        } else {
            filiais = Collections.singletonList(sessao.getFilial());
        }

        boolean alterouPrecoProdutoKitPai = false;
        Iterator iteratorFiliais = ((List)filiais).iterator();

        while(iteratorFiliais.hasNext()) {
            Filial filial = (Filial)iteratorFiliais.next();
            // A fresh list for each branch keeps items from one branch out of the next; it stays
            // empty when a new programming is created.
            List<ProgramacaoAlteracaoPrecoItem> itensProgramacao = new ArrayList();
            ProgramacaoAlteracaoPreco programacao = this.buscaUltimaProgramacaoNaDataUsuario(dataProgramada, filial.getId(), 0, null);
            if (programacao == null) {
                // tipoOperacao is declared outside the loop, so it is reset on each branch to
                // match whether a programming was found.
                tipoOperacao = 0;
                programacao = this.getProgramacao(sessao, filial.getId(), 0, null);
                programacao.setDataProgramada(dataProgramada);
            } else {
                itensProgramacao = ProgramacaoAlteracaoPrecoItemRN.getInstance().buscarListaPorIdProgramacao(programacao.getId());
                tipoOperacao = 1;
            }

            ((List)itensProgramacao).addAll(ProgramacaoAlteracaoPrecoItemRN.getInstance().getItensProgramacaoAlteracaoPreco(sessao, dataProgramada, itens));
            // Kit-parent lookup uses this branch's full item list, including items already in an
            // existing programming.
            List<ProgramacaoAlteracaoPrecoItem> itensKitPai = ProgramacaoAlteracaoPrecoItemRN.getInstance().getItensKitPaiAlterados(sessao, (List)itensProgramacao, filial.getId());
            if (!Util.listNullOrEmpty(itensKitPai)) {
                alterouPrecoProdutoKitPai = true;
                ((List)itensProgramacao).addAll(itensKitPai);
            }

            programacao.setItens((List)itensProgramacao);
            this.gravar(tipoOperacao, programacao, sessao);
        }

        return alterouPrecoProdutoKitPai;
    }

    /**
     * Immediately releases every programming on dataAtual that is neither LIBERADA nor CANCELADA
     * and contains the product. A null product does nothing.
     */
    public void liberarPrecoProdutoData(Sessao sessao, Produto produto, LocalDate dataAtual) throws UnicoMensagemUsuarioException {
        List<ProgramacaoAlteracaoPreco> programacoes = new ArrayList();
        if (produto != null) {
            List<ProgramacaoAlteracaoPreco> itens = buscarProgramacaoPorData(dataAtual);

            for (ProgramacaoAlteracaoPreco programacao : itens){
                // Items are loaded for each programming so that they can be searched for the
                // product.
                programacao.setItens(ProgramacaoAlteracaoPrecoItemRN.getInstance().buscarListaPorIdProgramacao(programacao.getId()));
                if (!(programacao.getStatus() == StatusProgramacaoAlteracaoPreco.LIBERADA || programacao.getStatus() == StatusProgramacaoAlteracaoPreco.CANCELADA)) {
                    for(ProgramacaoAlteracaoPrecoItem item : programacao.getItens()) {
                        if (item.getIdProduto().equals(produto.getId())) {
                            programacoes.add(programacao);
                            // Stops at the first matching item, so each programming is added to
                            // the list at most once.
                            break;
                        }
                    }
                }
            }

            // Matches are collected first and released afterwards, so status changes happen only
            // after every programming has been checked.
            for(ProgramacaoAlteracaoPreco programacao : programacoes) {
                // The false flag marks a manual release; the same flag makes
                // alterarStatusProgramacao record the session user.
                ProgramacaoAlteracaoPrecoItemRN.getInstance().executaAlteracaoPreco(sessao, programacao.getId(), programacao.getIdFilial(), false);
                this.alterarStatusProgramacao(sessao, programacao, false);
            }
        }
    }

    /**
     * Manual release of a single programming; a null programming is ignored, with no exception.
     */
    public void liberarPreco(Sessao sessao, ProgramacaoAlteracaoPreco programacao) throws UnicoMensagemUsuarioException {
        if (programacao != null) {
            ProgramacaoAlteracaoPrecoItemRN.getInstance().executaAlteracaoPreco(sessao, programacao.getId(), programacao.getIdFilial(), false);
            this.alterarStatusProgramacao(sessao, programacao, false);
        }

    }

    public void mudarStatusParaConferido(Sessao sessao, ProgramacaoAlteracaoPreco programacao) throws UnicoMensagemUsuarioException {
        // Only AGENDADO or ALTERADO can move to CONFERIDA. Any other status, or a null
        // programming, raises the user message exception.
        if (programacao != null && (StatusProgramacaoAlteracaoPreco.AGENDADO.equals(programacao.getStatus()) || StatusProgramacaoAlteracaoPreco.ALTERADO.equals(programacao.getStatus()))) {
            programacao.setStatus(StatusProgramacaoAlteracaoPreco.CONFERIDA);
            programacao.setIdUsuarioConferencia(sessao.getUsuario().getId());
            programacao.setDataConferencia(DataHoraFactory.getData());
            this.alterar(programacao, sessao);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoder.decrypt(""), XorStringDecoder.decrypt(""));
        }
    }

    /**
     * A null date is rejected. Otherwise every automatic programming for the date is executed and
     * released with the automatic flag, so no user is recorded. A null or empty result does
     * nothing.
     */
    public void aplicaAlteracaoPrecoAutomatica(Sessao sessao, LocalDate data) throws UnicoMensagemUsuarioException {
        if (data == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoder.decrypt(""), XorStringDecoder.decrypt(""));
        } else {
            List<ProgramacaoAlteracaoPreco> programacoes = this.buscarProgramacaoAlteracaoAutomatica(data);
            if (!Util.listNullOrEmpty(programacoes)) {
                Iterator iteratorProgramacoes = programacoes.iterator();

                while(iteratorProgramacoes.hasNext()) {
                    ProgramacaoAlteracaoPreco programacao = (ProgramacaoAlteracaoPreco)iteratorProgramacoes.next();
                    ProgramacaoAlteracaoPrecoItemRN.getInstance().executaAlteracaoPreco(sessao, programacao.getId(), programacao.getIdFilial(), true);
                    this.alterarStatusProgramacao(sessao, programacao, true);
                }
            }

        }
    }

    /**
     * Runs the same steps as aplicaAlteracaoPrecoAutomatica: date check, DAO query, execution and
     * automatic release.
     */
    public void aplicaAlteracaoPrecoAutomaticaWeb(Sessao sessao, LocalDate data) throws UnicoMensagemUsuarioException {
        if (data == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoder.decrypt(""), XorStringDecoder.decrypt(""));
        } else {
            List<ProgramacaoAlteracaoPreco> programacoes = this.buscarProgramacaoAlteracaoAutomatica(data);
            if (!Util.listNullOrEmpty(programacoes)) {
                Iterator iteratorProgramacoes = programacoes.iterator();

                while(iteratorProgramacoes.hasNext()) {
                    ProgramacaoAlteracaoPreco programacao = (ProgramacaoAlteracaoPreco)iteratorProgramacoes.next();
                    ProgramacaoAlteracaoPrecoItemRN.getInstance().executaAlteracaoPreco(sessao, programacao.getId(), programacao.getIdFilial(), true);
                    this.alterarStatusProgramacao(sessao, programacao, true);
                }
            }

        }
    }

    /**
     * Marks the programming LIBERADA and stamps today's date. The session user is stored only for
     * manual releases, and a null programming raises the user message exception.
     */
    public void alterarStatusProgramacao(Sessao sessao, ProgramacaoAlteracaoPreco programacao, boolean automatica) throws UnicoMensagemUsuarioException {
        if (programacao != null) {
            programacao.setStatus(StatusProgramacaoAlteracaoPreco.LIBERADA);
            if (!automatica) {
                programacao.setIdUsuarioAlterouPreco(sessao.getUsuario().getId());
            }

            programacao.setDataPrecoAlterado(DataHoraFactory.getData());
            this.alterar(programacao, sessao);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoder.decrypt(""), XorStringDecoder.decrypt(""));
        }

    }

    @Override
    public void cancelar(ProgramacaoAlteracaoPreco programacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Cancellation fields are filled only when a programming is given; the superclass call
        // runs even for null.
        if (programacao != null) {
            programacao.setStatus(StatusProgramacaoAlteracaoPreco.CANCELADA);
            programacao.setIdUsuarioCancelamento(sessao.getUsuario().getId());
            programacao.setDataCancelamento(DataHoraFactory.getData());
        }

        super.cancelar(programacao, sessao);
    }

    /**
     * Reports whether submitted pauta prices or branch prices differ from what is stored for the
     * product. Pautas are checked first, and only when the pauta feature is active.
     */
    public boolean isAlterouPrecoFilial(List<FormacaoPrecoProduto> formacoes, Long idProduto, BigDecimal precoVendaAjustado, Map<Long, List<ProdutoPautaPreco>> pautas) {
        boolean alterouPrecoFilial = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            Map<Long, List<ProdutoPautaPreco>> pautasPrecoProduto = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(idProduto);
            // Exactly one of the stored and submitted pauta maps being empty already counts as a
            // change.
            if (Util.mapNullOrEmpty(pautasPrecoProduto) && !Util.mapNullOrEmpty(pautas) || Util.mapNullOrEmpty(pautas) && !Util.mapNullOrEmpty(pautasPrecoProduto)) {
                alterouPrecoFilial = true;
            }

            if (!Util.mapNullOrEmpty(pautas)) {
                Iterator iteratorPautas = pautas.entrySet().iterator();

                while(iteratorPautas.hasNext()) {
                    Map.Entry<Long, List<ProdutoPautaPreco>> entry = (Map.Entry)iteratorPautas.next();
                    Long idFilial = (Long)entry.getKey();
                    List<ProdutoPautaPreco> pautasFilial = (List)entry.getValue();
                    if (!Util.listNullOrEmpty(pautasFilial)) {
                        Iterator iteratorPautasFilial = pautasFilial.iterator();

                        while(iteratorPautasFilial.hasNext()) {
                            ProdutoPautaPreco pautaFilial = (ProdutoPautaPreco)iteratorPautasFilial.next();
                            BigDecimal precoVenda = pautaFilial.getPreco();
                            // A pauta with no stored counterpart is compared against zero. For
                            // example, a submitted 5.00 for a pauta missing in that branch is a
                            // change, while a submitted 0 is not.
                            BigDecimal precoVendaPautaProduto = BigDecimal.ZERO;
                            List<ProdutoPautaPreco> precoPautaProduto = null;
                            if (!Util.mapNullOrEmpty(pautasPrecoProduto)) {
                                precoPautaProduto = (List)pautasPrecoProduto.get(idFilial);
                            }

                            if (!Util.listNullOrEmpty(precoPautaProduto)) {
                                // Stored pautas are matched by pauta id within the same branch key
                                // of the stored map.
                                Optional<ProdutoPautaPreco> pautaProduto = precoPautaProduto.stream().filter((item) -> {
                                    return item.getIdPauta().equals(pautaFilial.getIdPauta());
                                }).findFirst();
                                if (pautaProduto.isPresent()) {
                                    precoVendaPautaProduto = ((ProdutoPautaPreco)pautaProduto.get()).getPreco();
                                }
                            }

                            if (precoVenda.compareTo(precoVendaPautaProduto) != 0) {
                                alterouPrecoFilial = true;
                                // This break leaves only the inner loop; the check below then
                                // leaves the loop over branches.
                                break;
                            }
                        }

                        if (alterouPrecoFilial) {
                            break;
                        }
                    }
                }
            }
        }

        // The base price is compared only when no pauta difference was found.
        if (!alterouPrecoFilial) {
            Iterator iteratorFormacoes = formacoes.iterator();

            while(iteratorFormacoes.hasNext()) {
                FormacaoPrecoProduto formacaoProduto = (FormacaoPrecoProduto)iteratorFormacoes.next();
                BigDecimal precoProduto = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(formacaoProduto.getIdFilial(), idProduto);
                // With no stored price, only a positive submitted price counts as a change, so 0
                // against nothing is unchanged. Otherwise any numeric difference counts. Prices
                // are looked up by the idProduto parameter, not by each formation's product.
                if (precoProduto == null && formacaoProduto.getPreco().compareTo(BigDecimal.ZERO) > 0 || precoProduto != null && formacaoProduto.getPreco().compareTo(precoProduto) != 0) {
                    alterouPrecoFilial = true;
                    break;
                }
            }
        }

        return alterouPrecoFilial;
    }

    @Override
    public ProgramacaoAlteracaoPrecoDAO getDao() {
        // The cast matches the ProgramacaoAlteracaoPrecoDAO supplied by the constructor.
        return (ProgramacaoAlteracaoPrecoDAO) super.getDao();
    }

    public boolean isLiberacaoAutomaticaPrecoHabilitada() {
        // True only when the PROGRAMAR_PRECO feature is active and at least one active branch has
        // both property 348 and property 349 set. Branches are checked in code order, and the
        // first match returns.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROGRAMAR_PRECO)) {
            List<Filial> filiais = FilialRN.getInstance().buscarLista();
            filiais.sort(Comparator.comparing(Filial::getCodigo));
            Iterator iteratorFiliais = filiais.iterator();

            while(iteratorFiliais.hasNext()) {
                Filial filial = (Filial)iteratorFiliais.next();
                if (filial.getInativo() == InativoFilial.NAO && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 348) && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 349)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getExpressaoCronLiberacaoAutomaticaPreco(Sessao sessao) {
        // Property 865 of the session branch must be a five-character value containing the
        // separator. Otherwise the built-in default value is used instead.
        String propriedade = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 865);
        if (Util.stringNullOrEmpty(propriedade) || propriedade.length() != 5 || !propriedade.contains(XorStringDecoder.decrypt(""))) {
            propriedade = XorStringDecoder.decrypt("");
        }

        // The value is split on the separator, and the expression is built from a fixed prefix,
        // the second part, a space, the first part and a fixed suffix, in that order.
        String[] conteudo = propriedade.split(XorStringDecoder.decrypt(""));
        StringBuilder expressao = (new StringBuilder()).insert(0, XorStringDecoder.decrypt("")).append(conteudo[1]).append(" ").append(conteudo[0]).append(XorStringDecoder.decrypt(""));
        return expressao.toString();
    }
}
