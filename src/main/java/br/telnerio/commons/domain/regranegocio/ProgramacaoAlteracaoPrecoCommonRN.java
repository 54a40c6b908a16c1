/*
 * Schedules price changes per branch and date. It builds the schedule headers and their items from
 * price-formation entries, blocks a product that another schedule already holds on the same date
 * and branch, and saves everything through gravar. Each programarAlteracaoPreco overload either
 * reuses the user's latest header for the date (buscaUltimaProgramacaoNaDataUsuario) or creates
 * one with getProgramacao. It then fills the item list, adding the product's item and any
 * kit-parent items from ProgramacaoAlteracaoPrecoItemCommonRN, and calls gravar with operation 0
 * (insert), 1 (update) or 2 (delete). After that, gravar may copy the change to other branches or
 * to related schedules, but only for manual launches and only when property 588 selects a
 * replication type. Related schedules are ones on the same date, in other branches, that share at
 * least one product; buscarIdsProgramacaoRelacionadas finds them.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProgramacaoAlteracaoPrecoCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilFilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class tied to ProgramacaoAlteracaoPrecoCommonDAO through AbstractRegraNegocio,
 * which supplies getDao, buscarPorId, alterar, excluir and the base gravar used below.
 */
public class ProgramacaoAlteracaoPrecoCommonRN extends AbstractRegraNegocio<ProgramacaoAlteracaoPreco, ProgramacaoAlteracaoPrecoCommonDAO> {

    /**
     * Creates its own DAO; the other constructor takes a DAO supplied by the caller instead.
     */
    public ProgramacaoAlteracaoPrecoCommonRN() {
        super(new ProgramacaoAlteracaoPrecoCommonDAO());
    }

    public ProgramacaoAlteracaoPrecoCommonRN(ProgramacaoAlteracaoPrecoCommonDAO dao) {
        super(dao);
    }

    /**
     * <p>Busca todas as ProgramacaoAlteracaoPreco para a filial na data solicitada</p>
     */
    public List<ProgramacaoAlteracaoPreco> buscarProgramacaoPorData(LocalDate data, Long idFilial) {
        // Pure delegation to the DAO; the single-argument overload below passes a null branch id
        // through this path.
        return getDao().buscarProgramacaoPorData(data, idFilial);
    }

    /**
     * <p>Busca todas as ProgramacaoAlteracaoPreco na data solicitada, sem filtro de filial</p>
     */
    public List<ProgramacaoAlteracaoPreco> buscarProgramacaoPorData(LocalDate data) {
        return buscarProgramacaoPorData(data, null);
    }

    /**
     * <p>Método para programar a alteração de preço para cada item da formação</p>
     * @throws UnicoMensagemUsuarioException 
     */
    public void programarAlteracaoPreco(Sessao sessao, Map<LocalDate, List<FormacaoPreco>> programacoesPorData, Long idNotaFiscal, Long idFilial) throws UnicoMensagemUsuarioException {
        // Each map entry becomes its own schedule header, saved on its own; a null date key is
        // replaced by today's date from DataHoraFactory.
        for(Map.Entry<LocalDate, List<FormacaoPreco>> entry : programacoesPorData.entrySet()) {
            LocalDate data = entry.getKey() == null ? DataHoraFactory.getData() : entry.getKey();
            List<FormacaoPreco> formacao = entry.getValue();
            
            // Never changed below, so the header built in this loop is always saved as a new
            // insert.
            int operacao = 0;
            ProgramacaoAlteracaoPreco preco = null;
            // Origin 2 is fixed here. When the user already has a schedule for this date, branch
            // and note, it is deleted first through gravar operation 2 (items, then header), so
            // its replacement starts empty.
            ProgramacaoAlteracaoPreco programUltimaMudanca = 
                buscaUltimaProgramacaoNaDataUsuario(data, idFilial, 2, idNotaFiscal);
            if(programUltimaMudanca != null) {
                gravar(2, programUltimaMudanca, sessao);
            }
            // Fresh unsaved header for origin 2; getProgramacao builds its description from the
            // note number when idNotaFiscal is set.
            preco = getProgramacao(sessao, idFilial, 2, idNotaFiscal);
            preco.setDataProgramada(data);
            List<ProgramacaoAlteracaoPrecoItem> itens = new ArrayList<ProgramacaoAlteracaoPrecoItem>();
            for (FormacaoPreco f : formacao) {
                // Looks up another schedule already holding this product on the same date and
                // branch. Without a note (null or zero idNotaFiscal) that clash aborts the whole
                // call with a user message. With a note, the product's item is removed from the
                // other schedule so it can move to this one.
                Long idprog = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().buscaIdProgramacaoporProdutoFilialData(data, f.getProduto().getId(), idFilial); 
                if(!Util.longNullOuZero(idprog)) {
                    if(Util.longNullOuZero(idNotaFiscal)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + f.getProduto().getCodigo() 
                                + XorStringDecoderB.decode("") + idprog + XorStringDecoderB.decode(""));
                    } else {
                        ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacaoIdItem(sessao, idprog, f.getProduto().getId());
                    }
                }
                ProgramacaoAlteracaoPrecoItem item = null;
                // Entries with no note of their own are skipped when their product is already
                // collected, so repeated manual entries yield one item; entries carrying a note
                // are always added.
                if( Util.longNullOuZero(f.getIdNotaFiscal()) && existeItemNaProgramacao(itens, f.getProduto().getId())) {
                    continue;
                }
                BigDecimal fatorCompra = BigDecimal.ONE;
                // The item is built from the formation with BigDecimal.ZERO, a purchase factor of
                // one and a null last argument.
                item = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().getItemProgramacaoAlteracaoPreco(f, BigDecimal.ZERO, fatorCompra, null);
                itens.add(item);

                // Kit-parent items affected by this product join the list unless boolean
                // properties 243 and 244 are both true for the session's branch.
                List<ProgramacaoAlteracaoPrecoItem> itensKitAlterado = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().getItensKitPaiAlterados(sessao, f);
                if( !Util.listNullOrEmpty(itensKitAlterado)) {
                    if( ! (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) &&
                           PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))) {
                        itens.addAll(itensKitAlterado);
                    }
                }
                // When the product now appears more than once, only its first occurrence is
                // removed. Example: the list [A] plus kit items [A', B] gives [A, A', B]; A is
                // counted twice, so A is dropped and [A', B] remains.
                if(itens.stream().filter(it -> it.getIdProduto().equals(f.getProduto().getId())).count() > 1) {
                        for(ProgramacaoAlteracaoPrecoItem itemKit : itens.stream().filter(it -> it.getIdProduto().equals(f.getProduto().getId())).limit(1).collect(Collectors.toList())){
                        itens.remove(itemKit);
                    }
                }
                
                // Assigned again on every pass with the same growing list; when the formation list
                // is empty this is never called.
                preco.setItens(itens);
            }
            // Saved as an insert: gravar checks for products already scheduled, writes the header
            // and items and may replicate to other branches.
            gravar(operacao, preco, sessao);            
        }        
    }

    /**
     * <p>Método para programar a alteração de preço para cada item da formação</p>
     * @throws UnicoMensagemUsuarioException 
     */
    public void programarAlteracaoPreco(Sessao sessao, LocalDate data, FormacaoPreco formacao, int origem, Long idNotaFiscal, boolean alterar) throws UnicoMensagemUsuarioException {
        ProgramacaoAlteracaoPreco preco = null;
        List<ProgramacaoAlteracaoPrecoItem> itens = new ArrayList<ProgramacaoAlteracaoPrecoItem>();
        // A formation that carries its own note overrides both the idNotaFiscal argument and the
        // origin, forcing origin 2.
        if(!Util.longNullOuZero(formacao.getIdNotaFiscal())) {
            idNotaFiscal = formacao.getIdNotaFiscal();
            origem = 2;
        }
        // Passing alterar as true discards any existing header so that a new one is always
        // created. The flag is then recomputed (false for a new header, true for a reused one) and
        // finally picks gravar operation 1 or 0.
        preco = buscaUltimaProgramacaoNaDataUsuario(data, formacao.getIdFilial(), origem, idNotaFiscal);
        if(alterar) {
            preco = null;
        }

        if(preco == null) {
            preco = getProgramacao(sessao, formacao.getIdFilial(), origem, idNotaFiscal);
            preco.setDataProgramada(data);
            alterar = false;
        } else {
            alterar = true;
            // A reused header gets its stored items loaded first, so the formation's product is
            // appended to what the schedule already has.
            itens = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().buscarListaPorIdProgramacao(preco.getId());
        }

        // Same clash rule as the map-based overload, except that it tests the formation's own note
        // instead of the argument.
        Long idprog = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().buscaIdProgramacaoporProdutoFilialData(data, formacao.getProduto().getId(), formacao.getIdFilial()); 
        if(!Util.longNullOuZero(idprog)) {
            if(Util.longNullOuZero(formacao.getIdNotaFiscal())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + formacao.getProduto().getCodigo() 
                        + XorStringDecoderB.decode("") + idprog + XorStringDecoderB.decode(""));
            } else {
                ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacaoIdItem(sessao, idprog, formacao.getProduto().getId());
                // After moving the product out, the other schedule is cancelled if it has no items
                // left. Its description is a fixed prefix plus the value mapped to idprog in the
                // map from buscarValoresPorID, or an empty string when that key is absent.
                Map<Long, String> numerosNo = NotaFiscalCommonRN.getInstance().buscarValoresPorID(formacao.getIdNotaFiscal(), XorStringDecoderB.decode(""));
                validaCancelaProgramacao(sessao, idprog, XorStringDecoderB.decode("") + numerosNo.getOrDefault(idprog, ""));
                // Also drops the first local copy of the product, so the item added below is not
                // doubled in this header.
                List<ProgramacaoAlteracaoPrecoItem> itensExclui = itens.stream().filter(i -> i.getIdProduto().equals(formacao.getProduto().getId())).collect(Collectors.toList());
                if(!Util.listNullOrEmpty(itensExclui)) {
                    itens.remove(itensExclui.get(0));
                }
            }
        }
        // An item is added when the formation carries a note or the product is not yet listed;
        // otherwise the header is saved without calling setItens.
        if( !Util.longNullOuZero(formacao.getIdNotaFiscal()) || !existeItemNaProgramacao(itens, formacao.getProduto().getId())) {
            BigDecimal fatorCompra = BigDecimal.ONE;
            ProgramacaoAlteracaoPrecoItem item = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().getItemProgramacaoAlteracaoPreco(formacao, BigDecimal.ZERO, fatorCompra, null);
            itens.add(item);

            List<ProgramacaoAlteracaoPrecoItem> itensKitAlterado = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().getItensKitPaiAlterados(sessao, formacao);
            if( !Util.listNullOrEmpty(itensKitAlterado)) {
                if( ! (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) &&
                       PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))) {
                    itens.addAll(itensKitAlterado);
                }
            }
            
            preco.setItens(itens);
        }
        // True means the header was reused and is updated (operation 1); false means it is
        // inserted (operation 0).
        gravar(alterar ? 1 : 0, preco, sessao);            
    }

    /**
     * <p>Cancela a programação quando ela não possui mais itens</p>
     */
    public void validaCancelaProgramacao(Sessao sessao, Long idProgramacao, String desc) throws UnicoMensagemUsuarioException {
        // The schedule is cancelled only when it has no items left: status CANCELADA, today's
        // date, the given description and the session user, saved through alterar. A non-empty
        // list leaves it untouched.
        try {
            List<ProgramacaoAlteracaoPrecoItem> itens = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                    .buscarListaPorIdProgramacao(idProgramacao);
            if( Util.listNullOrEmpty(itens) ) {
                // idProgramacao must point to a stored schedule, since the lookup result is used
                // directly.
                ProgramacaoAlteracaoPreco prog = ProgramacaoAlteracaoPrecoCommonRN.getInstance().buscarPorId(idProgramacao);
                prog.setStatus(StatusProgramacaoAlteracaoPreco.CANCELADA);
                prog.setDataCancelamento(DataHoraFactory.getData());
                prog.setDescricao(desc);
                prog.setIdUsuarioCancelamento(sessao.getIdUsuario());
                ProgramacaoAlteracaoPrecoCommonRN.getInstance().alterar(prog, sessao);
            }
        } catch (UnicoMensagemUsuarioException e) {
            // Any user exception from the lookups or the update is replaced by a new one carrying
            // fixed text.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * <p>Método para programar a alteração de preço para cada item da formação</p>
     * @throws UnicoMensagemUsuarioException 
     */
    public void programarAlteracaoPreco(Sessao sessao, LocalDate data, FormacaoPreco formacao, int origem, Long idNotaFiscal, Long[] idsFiliais) throws UnicoMensagemUsuarioException {
        int operacao = 0;
        ProgramacaoAlteracaoPreco preco = null;
        List<ProgramacaoAlteracaoPrecoItem> itens = new ArrayList<ProgramacaoAlteracaoPrecoItem>();
        // Reuses the user's latest header for the date when one exists (operation 1, with its
        // stored items loaded); otherwise it creates a new one (operation 0).
        preco = buscaUltimaProgramacaoNaDataUsuario(data, formacao.getIdFilial(), origem, idNotaFiscal);

        if(preco == null) {
            preco = getProgramacao(sessao, formacao.getIdFilial(), origem, idNotaFiscal);
            preco.setDataProgramada(data);
            operacao = 0;
        } else {
            operacao = 1;
            itens = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().buscarListaPorIdProgramacao(preco.getId());
        }
        
        Long idprog = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().buscaIdProgramacaoporProdutoFilialData(data, formacao.getProduto().getId(), formacao.getIdFilial()); 
        // No note-based exception here: any other schedule holding the product on this date and
        // branch stops the call.
        if(!Util.longNullOuZero(idprog)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + formacao.getProduto().getCodigo() 
                    + XorStringDecoderB.decode("") + idprog + XorStringDecoderB.decode(""));
        }
        // Only a product not yet in the list is processed. In that case the kit-parent items,
        // filtered by properties 243 and 244, go in before the formation's own item.
        if( !existeItemNaProgramacao(itens, formacao.getProduto().getId())) {
            List<ProgramacaoAlteracaoPrecoItem> itensKitAlterado = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().getItensKitPaiAlterados(sessao, formacao);
            if( !Util.listNullOrEmpty(itensKitAlterado)) {
                if( ! (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) &&
                       PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))) {
                    itens.addAll(itensKitAlterado);
                }
            }
            
            preco.setItens(itens);

            BigDecimal fatorCompra = BigDecimal.ONE;
            ProgramacaoAlteracaoPrecoItem item = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().getItemProgramacaoAlteracaoPreco(formacao, BigDecimal.ZERO, fatorCompra, null);
            itens.add(item);
        }
        // Operation 0 or 1 as chosen above; on an insert, idsFiliais lists the branches that
        // receive copies.
        gravar(operacao, preco, sessao, idsFiliais);            
    }

    /**
     * <p>Método para verificar se um item existe na programação</p>
     */
    private boolean existeItemNaProgramacao(List<ProgramacaoAlteracaoPrecoItem> itens, Long idProduto) {
        // Matches by product id with equals, so every item in the list needs a non-null product
        // id.
        return itens.stream().anyMatch(i -> i.getIdProduto().equals(idProduto));
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 15, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, new String[]{XorStringDecoderB.decode("")}));
        
        GridControler<ProgramacaoAlteracaoPreco> controler = new GridControler<ProgramacaoAlteracaoPreco>(sessao, this, colunas);
        controler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        controler.setUsarCheckbox(true);
        // Branch filtering applies only while the PRECO_POR_FILIAL feature is active. A session on
        // a branch of type IndicadorFilial.FILIAL sees only its own rows. A user whose profile
        // lists branches is further limited to those, and both conditions can apply at once.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            controler.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            Filial filial = sessao.getFilial();
            if(filial.getIndicadorFilial() == IndicadorFilial.FILIAL) {
                controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
            }
            List<Filial> filialPerfis = PerfilFilialRN.getInstance().buscaListaFilialPorIdPerfil(sessao.getUsuario().getIdPerfil());
            if(!Util.listNullOrEmpty(filialPerfis)) {
                // The profile's branches become a Filial array passed as AbstractPojo[] to the
                // CONTIDO_EM condition.
                controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filialPerfis.toArray(new Filial[filialPerfis.size()])));
            }
        }
        return controler;
    }

    @Override
    public Long gravar(int operacao, ProgramacaoAlteracaoPreco preco, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long idProgramacao = preco.getId();
        ProgramacaoAlteracaoPreco prog = null;
        List<ProgramacaoAlteracaoPrecoItem> itensAdicao = buscaNovosItensAdicionados(idProgramacao, preco.getItens());
        List<Long> itensAdicaoParaEditar = buscaItensParaExcluirsAdicionados(preco.getIdsItensProgramacaoRelacionada(), preco.getItens());
        // Insert path: the header is marked AGENDADO and owned by the session user. If any product
        // is already scheduled on the same date and branch, the call throws before anything is
        // written. The message names the product code and the id of the schedule that holds it.
        if(operacao == 0) {
            preco.setStatus(StatusProgramacaoAlteracaoPreco.AGENDADO);
            preco.setIdUsuario(sessao.getUsuario().getId());
            ProgramacaoAlteracaoPrecoItem programacaoExisteNaProgramacao = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                    .isProdutoExisteNaProgramacao(preco.getDataProgramada(), preco.getItens(), preco.getIdFilial());
            if(programacaoExisteNaProgramacao != null) {
                Long idprog = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                        .buscaIdProgramacaoporProdutoFilialData(preco.getDataProgramada(), programacaoExisteNaProgramacao.getIdProduto(), preco.getIdFilial());
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") +
                        programacaoExisteNaProgramacao.getCodigoProduto() + XorStringDecoderB.decode("") + idprog + XorStringDecoderB.decode(""));
            }

            // The id returned by the base save is needed to attach the items and is the method's
            // return value for inserts.
            idProgramacao = super.gravar(operacao, preco, sessao);
            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().incluirItens(sessao, preco.getItens(), idProgramacao, preco.getDataProgramada(), preco.getIdFilial());
            prog = preco;
        } else if(operacao == 1) {
            // Update path: this schedule's items are removed first, then the duplicate check runs,
            // then the header is stamped and saved and the current items are inserted again.
            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacao(sessao, preco.getId(), preco.getItens());

            ProgramacaoAlteracaoPrecoItem programacaoExisteNaProgramacao = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                    .isProdutoExisteNaProgramacao(preco.getDataProgramada(), preco.getItens(), preco.getIdFilial());
            if(programacaoExisteNaProgramacao != null) {
                Long idprog = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                        .buscaIdProgramacaoporProdutoFilialData(preco.getDataProgramada(), programacaoExisteNaProgramacao.getIdProduto(), preco.getIdFilial());
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") +
                        programacaoExisteNaProgramacao.getCodigoProduto() + XorStringDecoderB.decode("") + idprog + XorStringDecoderB.decode(""));
            }

            // Update stamp: today's date, the session user and a description rebuilt by
            // montaDescricao, which for origin 0 keeps the existing text.
            preco.setDataAlteracaoProgramacao(DataHoraFactory.getData());
            preco.setIdUsuarioAlterouProg(sessao.getUsuario().getId());
            preco.setDescricao(montaDescricao(preco));
            super.gravar(operacao, preco, sessao);
            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().incluirItens(sessao, preco.getItens(), preco.getId(), preco.getDataProgramada(), preco.getIdFilial());

            // Products listed in itensAdicaoParaEditar are then removed from this schedule one by
            // one.
            if(!Util.listNullOrEmpty(itensAdicaoParaEditar)) {
                for(Long idItem : itensAdicaoParaEditar) {
                    ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacaoIdItem(sessao, idProgramacao, idItem);
                }
            }
        } else if(operacao == 2) {
            // Delete path: items go before the header.
            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacao(sessao, preco.getId(), preco.getItens());
            excluir(preco, sessao);
        }
        prog = preco;
        // Replication runs only for manual launches, and only when integer property 588 for the
        // session's branch equals the id of REPLICAR_CUSTO_PRECO or REPLICAR_PRECO.
        if(prog.isLancamentoManual()) {
            int replicaCusto = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);  
            if(replicaCusto == TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId() || replicaCusto == TipoReplicacaoPrecoCusto.REPLICAR_PRECO.getId()) {
                // On insert, every other branch of the session's company gets a clone with its id
                // cleared and its branch replaced, inserted with the same items. Example: branches
                // 1, 2 and 3 with preco on branch 1 give clones for 2 and 3, three headers in all.
                // The duplicate-product check is not run for these clones.
                if(operacao == 0) {
                    List<Filial> filiais = FilialRN.getInstance().getFiliaisPorEmpresa(sessao.getFilial().getIdEmpresa());
                    for (Filial f : filiais) {
                        if(!f.getId().equals(preco.getIdFilial())) {
                            ProgramacaoAlteracaoPreco prog2 = (ProgramacaoAlteracaoPreco) prog.clonar();
                            prog2.setId(null);
                            prog2.setIdFilial(f.getId());
                            Long idPro = super.gravar(operacao, prog2, sessao);
                            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().incluirItens(sessao, prog.getItens(), idPro, prog2.getDataProgramada(), prog2.getIdFilial());
                        }
                    }
                } else {
                    // On update or delete, each related schedule id is loaded and null results are
                    // skipped. idFilial tracks the branch of the previous related schedule, and a
                    // change of branch restores itensAdicaoIncluir. Newly added items therefore go
                    // into the first related schedule of each branch run. Example: related
                    // schedules 10 and 11 on branch 2 and 12 on branch 3, with new item X: X goes
                    // to 10 and 12 but not to 11.
                    if(!Util.listNullOrEmpty(prog.getIdsProgramacoesRelacionadas())) {
                        List<ProgramacaoAlteracaoPrecoItem> itensAdicaoIncluir = itensAdicao;
                        Long idFilial = null;
                        for (Long idProgramacaoRelacionada : prog.getIdsProgramacoesRelacionadas()) {
                            ProgramacaoAlteracaoPreco programRelacionada = buscarPorId(idProgramacaoRelacionada);
                            if(programRelacionada != null) {
                                if(Util.longNullOuZero(idFilial)) {
                                    idFilial = programRelacionada.getIdFilial();
                                } else {
                                    if(!idFilial.equals(programRelacionada.getIdFilial())) {
                                        idFilial = programRelacionada.getIdFilial();
                                        itensAdicaoIncluir = itensAdicao;
                                    }
                                }
                                // The removal returns the items it deleted from the related
                                // schedule; their product ids decide which of prog's items are
                                // written back to it. This removal also runs on delete, before the
                                // header is excluded.
                                List<Long> itensParaExcluir = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                                        .excluirPorIdProgramacao(sessao, programRelacionada.getId(), prog.getItens())
                                        .stream()
                                        .map(it -> it.getIdProduto())
                                        .collect(Collectors.toList());
                                // Update only: the related schedule takes prog's date, gets a
                                // rebuilt description and the change stamp, and is saved. It then
                                // receives prog's items for the products just removed, plus the
                                // new items when this is the first schedule of its branch run.
                                if(operacao == 1) {
                                    if(programRelacionada.getDataProgramada().compareTo(prog.getDataProgramada()) != 0) {
                                        programRelacionada.setDataProgramada(prog.getDataProgramada());
                                    }
                                    programRelacionada.setDescricao(montaDescricao(programRelacionada));
                                    programRelacionada.setDataAlteracaoProgramacao(DataHoraFactory.getData());
                                    programRelacionada.setIdUsuarioAlterouProg(sessao.getUsuario().getId());
                                    alterar(programRelacionada, sessao);
                                    List<ProgramacaoAlteracaoPrecoItem> itensParaGravar = prog.getItens()
                                            .stream()
                                            .filter(it -> itensParaExcluir.contains(it.getIdProduto()))
                                            .collect(Collectors.toList());
                                    if(!Util.listNullOrEmpty(itensAdicaoIncluir)) {
                                        List<Long> itensAd = itensAdicaoIncluir.stream()
                                                .map(i -> i.getIdProduto())
                                                .collect(Collectors.toList());
                                        itensParaGravar.addAll(prog.getItens()
                                                .stream()
                                                .filter(it -> itensAd.contains(it.getIdProduto()))
                                                .collect(Collectors.toList()));
                                        // Cleared so the remaining related schedules on the same
                                        // branch do not receive the new items again.
                                        itensAdicaoIncluir = null;
                                    }
                                    ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().incluirItens(sessao, itensParaGravar, programRelacionada.getId(), programRelacionada.getDataProgramada(), programRelacionada.getIdFilial());
                                    // The same products removed from this schedule are also
                                    // removed from the related schedule.
                                    if(!Util.listNullOrEmpty(itensAdicaoParaEditar)) {
                                        for(Long idItem : itensAdicaoParaEditar) {
                                            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacaoIdItem(sessao, programRelacionada.getId(), idItem);
                                        }
                                    }
                                } else if(operacao == 2) {
                                    excluir(programRelacionada, sessao);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The new id for inserts; for updates and deletes the id the header arrived with.
        return idProgramacao; 
    }

    /**
     * Same flow as the three-argument gravar, with these differences. itensAdicaoParaEditar is
     * computed from getIdsProgramacoesRelacionadas. On update, items are inserted again before the
     * change stamp is applied, and the stamped header is saved once more through alterar. On
     * insert, replication covers only the branches in idsFiliais.
     */
    public Long gravar(int operacao, ProgramacaoAlteracaoPreco preco, Sessao sessao, Long[] idsFiliais) throws UnicoMensagemUsuarioException {
        Long idProgramacao = preco.getId();
        ProgramacaoAlteracaoPreco prog = null;
        List<Long> itensAdicaoParaEditar = buscaItensParaExcluirsAdicionados(preco.getIdsProgramacoesRelacionadas(), preco.getItens());
        List<ProgramacaoAlteracaoPrecoItem> itensAdicao = buscaNovosItensAdicionados(idProgramacao, preco.getItens());
        if(operacao == 0) {
            preco.setStatus(StatusProgramacaoAlteracaoPreco.AGENDADO);
            preco.setIdUsuario(sessao.getUsuario().getId());
            ProgramacaoAlteracaoPrecoItem programacaoExisteNaProgramacao = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                    .isProdutoExisteNaProgramacao(preco.getDataProgramada(), preco.getItens(), preco.getIdFilial());
            if(programacaoExisteNaProgramacao != null) {
                Long idprog = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                        .buscaIdProgramacaoporProdutoFilialData(preco.getDataProgramada(), programacaoExisteNaProgramacao.getIdProduto(), preco.getIdFilial());
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") +
                        programacaoExisteNaProgramacao.getCodigoProduto() + XorStringDecoderB.decode("") + idprog + XorStringDecoderB.decode(""));
            }

            idProgramacao = super.gravar(operacao, preco, sessao);
            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().incluirItens(sessao, preco.getItens(), idProgramacao, preco.getDataProgramada(), preco.getIdFilial());
            prog = preco;
        } else if(operacao == 1) {
            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacao(sessao, preco.getId(), preco.getItens());

            ProgramacaoAlteracaoPrecoItem programacaoExisteNaProgramacao = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                    .isProdutoExisteNaProgramacao(preco.getDataProgramada(), preco.getItens(), preco.getIdFilial());
            if(programacaoExisteNaProgramacao != null) {
                Long idprog = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                        .buscaIdProgramacaoporProdutoFilialData(preco.getDataProgramada(), programacaoExisteNaProgramacao.getIdProduto(), preco.getIdFilial());
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") +
                        programacaoExisteNaProgramacao.getCodigoProduto() + XorStringDecoderB.decode("") + idprog + XorStringDecoderB.decode(""));
            }

            super.gravar(operacao, preco, sessao);
            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().incluirItens(sessao, preco.getItens(), preco.getId(), preco.getDataProgramada(), preco.getIdFilial());
            preco.setDataAlteracaoProgramacao(DataHoraFactory.getData());
            preco.setIdUsuarioAlterouProg(sessao.getUsuario().getId());
            preco.setDescricao(montaDescricao(preco));
            alterar(preco, sessao);

            if(!Util.listNullOrEmpty(itensAdicaoParaEditar)) {
                for(Long idItem : itensAdicaoParaEditar) {
                    ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacaoIdItem(sessao, idProgramacao, idItem);
                }
            }
        } else if(operacao == 2) {
            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacao(sessao, preco.getId(), preco.getItens());
            excluir(preco, sessao);
        }
        prog = preco;
        if(prog.isLancamentoManual()) {
            int replicaCusto = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);  
            if(replicaCusto == TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId() || replicaCusto == TipoReplicacaoPrecoCusto.REPLICAR_PRECO.getId()) {
                if(operacao == 0) {
                    List<Filial> filiais = new ArrayList<>();
                    // idsFiliais must be non-null when an insert reaches replication. Each id is
                    // loaded through FilialRN, and the header's own branch is skipped further
                    // down. Example: ids {1, 4} with preco on branch 1 produce one copy, for
                    // branch 4.
                    for (Long idf : idsFiliais) {
                        filiais.add(FilialRN.getInstance().buscarPorId(idf));
                    }
                    for (Filial f : filiais) {
                        if(!f.getId().equals(preco.getIdFilial())) {
                            ProgramacaoAlteracaoPreco prog2 = (ProgramacaoAlteracaoPreco) prog.clonar();
                            prog2.setId(null);
                            prog2.setIdFilial(f.getId());
                            Long idPro = super.gravar(operacao, prog2, sessao);
                            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().incluirItens(sessao, prog.getItens(), idPro, prog2.getDataProgramada(), prog2.getIdFilial());
                        }
                    }
                } else {
                    if(!Util.listNullOrEmpty(prog.getIdsProgramacoesRelacionadas())) {
                        List<ProgramacaoAlteracaoPrecoItem> itensAdicaoIncluir = itensAdicao;
                        Long idFilial = null;
                        for (Long idProgramacaoRelacionada : prog.getIdsProgramacoesRelacionadas()) {
                            ProgramacaoAlteracaoPreco programRelacionada = buscarPorId(idProgramacaoRelacionada);
                            if(programRelacionada != null) {
                                if(Util.longNullOuZero(idFilial)) {
                                    idFilial = programRelacionada.getIdFilial();
                                } else {
                                    if(!idFilial.equals(programRelacionada.getIdFilial())) {
                                        idFilial = programRelacionada.getIdFilial();
                                        itensAdicaoIncluir = itensAdicao;
                                    }
                                }
                                List<Long> itensParaExcluir = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                                        .excluirPorIdProgramacao(sessao, programRelacionada.getId(), prog.getItens())
                                        .stream()
                                        .map(it -> it.getIdProduto())
                                        .collect(Collectors.toList());
                                // Update of each related schedule: date, description and stamp are
                                // aligned and saved, then the matching items are inserted again as
                                // in the three-argument version.
                                if(operacao == 1) {
                                    if(programRelacionada.getDataProgramada().compareTo(prog.getDataProgramada()) != 0) {
                                        programRelacionada.setDataProgramada(prog.getDataProgramada());
                                    }
                                    programRelacionada.setDescricao(montaDescricao(programRelacionada));
                                    programRelacionada.setDataAlteracaoProgramacao(DataHoraFactory.getData());
                                    programRelacionada.setIdUsuarioAlterouProg(sessao.getUsuario().getId());
                                    alterar(programRelacionada, sessao);
                                    List<ProgramacaoAlteracaoPrecoItem> itensParaGravar = prog.getItens()
                                            .stream()
                                            .filter(it -> itensParaExcluir.contains(it.getIdProduto()))
                                            .collect(Collectors.toList());
                                    if(!Util.listNullOrEmpty(itensAdicaoIncluir)) {
                                        List<Long> itensAd = itensAdicaoIncluir.stream()
                                                .map(i -> i.getIdProduto())
                                                .collect(Collectors.toList());
                                        itensParaGravar.addAll(prog.getItens()
                                                .stream()
                                                .filter(it -> itensAd.contains(it.getIdProduto()))
                                                .collect(Collectors.toList()));
                                        itensAdicaoIncluir = null;
                                    }
                                    ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().incluirItens(sessao, itensParaGravar, programRelacionada.getId(), programRelacionada.getDataProgramada(), programRelacionada.getIdFilial());
                                    if(!Util.listNullOrEmpty(itensAdicaoParaEditar)) {
                                        for(Long idItem : itensAdicaoParaEditar) {
                                            ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().excluirPorIdProgramacaoIdItem(sessao, idProgramacao, idItem);
                                        }
                                    }
                                } else if(operacao == 2) {
                                    excluir(programRelacionada, sessao);
                                }
                            }
                        }
                    }
                }
            }
        }
        return idProgramacao; 
    }

    
    /**
     * <p>Busca a última programação de uma data</p>
     */
    public ProgramacaoAlteracaoPreco buscaUltimaProgramacaoNaData(LocalDate data, Long idFilial, int origem) {
        // Convenience form that searches with no note id.
        return getDao().buscaUltimaProgramacaoNaData(data, idFilial, origem, null);
    }

    /**
     * <p>Busca a última programação de uma data</p>
     */
    public ProgramacaoAlteracaoPreco buscaUltimaProgramacaoNaData(LocalDate data, Long idFilial, int origem, Long idNotaFiscal) {
        return getDao().buscaUltimaProgramacaoNaData(data, idFilial, origem, idNotaFiscal);
    }

    /**
     * <p>Busca a última programação de preço</p>
     */
    public ProgramacaoAlteracaoPreco buscaUltimaProgramacao(Long idFilial, Long idProduto) {
        return getDao().buscaUltimaProgramacao(idFilial, idProduto);
    }

    /**
     * <p>Busca a última programação de uma data para o usuário</p>
     */
    public ProgramacaoAlteracaoPreco buscaUltimaProgramacaoNaDataUsuario(LocalDate data, Long idFilial, int origem, Long idNotaFiscal) {
        // Used by every programarAlteracaoPreco overload to find the header to reuse; a null
        // result makes the caller create a new one.
        return getDao().buscaUltimaProgramacaoNaDataUsuario(data, idFilial, origem, idNotaFiscal);
    }

    /**
     * Builds an unsaved header for the branch and the session user. Origin 0 gets a description
     * from the user's code and name. Any other origin gets a fixed prefix plus the note number, or
     * the prefix alone when there is no note.
     */
    protected ProgramacaoAlteracaoPreco getProgramacao(Sessao sessao, Long idFilial, int origem, Long idNotaFiscal) {
        ProgramacaoAlteracaoPreco preco = new ProgramacaoAlteracaoPreco();
        preco.setIdFilial(idFilial);
        preco.setIdUsuario(sessao.getUsuario().getId());
        preco.setOrigem(origem);
        String descricao = "";
        if(origem == 0) {
            descricao = XorStringDecoderB.decode("") + sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();
        } else {
            String numeroNota = "";
            if(!Util.longNullOuZero(idNotaFiscal)) {
                numeroNota = NotaFiscalCommonRN.getInstance().buscarPorId(idNotaFiscal).getNumeroNotaFiscal();    
            }
            descricao = XorStringDecoderB.decode("") + numeroNota; 
        }
        preco.setDescricao(descricao);
        // The note id is stored only when it is non-null and non-zero, so manual schedules keep no
        // note reference.
        if(!Util.longNullOuZero(idNotaFiscal)) {
            preco.setIdNotaFiscal(idNotaFiscal);    
        }
        return preco;
    }

    /**
     * Returns the ids of schedules on the same date in other branches that share at least one
     * product with the given schedule. Branches are all branches when boolean property 781 is
     * true, otherwise only those of the schedule's company. The result is empty when the schedule
     * or its branch is not found.
     */
    public List<Long> buscarIdsProgramacaoRelacionadas(Sessao sessao, Long idProgramacao) {
        List<Long> idsProgramacoes = new ArrayList<>();
        ProgramacaoAlteracaoPreco programacaoAlteracaoPreco = buscarPorId(idProgramacao);
        if(programacaoAlteracaoPreco != null) {
            Filial filial = FilialCommonRN.getInstance().buscarPorId(programacaoAlteracaoPreco.getIdFilial());
            if(filial != null) {
                List<Filial> filiais;
                if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 781)) {
                    filiais = FilialRN.getInstance().getFiliais();
                } else {
                    filiais = FilialRN.getInstance().getFiliaisPorEmpresa(filial.getIdEmpresa());
                }
                for (Filial filial2 : filiais) {
                    if(filial2.getId().equals(programacaoAlteracaoPreco.getIdFilial())) {
                        continue;
                    }
                    // One date query per other branch; each candidate schedule costs a further
                    // item lookup in getProgramacaoRelacionada.
                    List<ProgramacaoAlteracaoPreco> programacoesFilial = buscarProgramacaoPorData(programacaoAlteracaoPreco.getDataProgramada(),
                            filial2.getId());
                    if(!Util.listNullOrEmpty(programacoesFilial)) {
                        List<ProgramacaoAlteracaoPreco> programacoesRelacionadas = 
                        getProgramacaoRelacionada(programacaoAlteracaoPreco, programacoesFilial);
                        if(!Util.listNullOrEmpty(programacoesRelacionadas)) {
                            for (ProgramacaoAlteracaoPreco progR : programacoesRelacionadas) {
                                idsProgramacoes.add(progR.getId());
                            }
                        }
                    }
                }
            }
        }
        return idsProgramacoes;
    }

    /**
     * Despite the name, returns the product ids of the schedule's items in stored order, or an
     * empty list when there are none.
     */
    public List<Long> buscarIdsItesProgramacao(Long idProgramacao) {
        List<Long> idsItens = new ArrayList<>();
        List<ProgramacaoAlteracaoPrecoItem> itens = 
        ProgramacaoAlteracaoPrecoItemRN.getInstance().buscarListaPorIdProgramacao(idProgramacao);
        if(!Util.listNullOrEmpty(itens)) {
            for (ProgramacaoAlteracaoPrecoItem i : itens) {
                idsItens.add(i.getIdProduto());
            }
        }
        return idsItens;
    }

    /**
     * The source schedule's product ids are loaded once and tested against each candidate
     * schedule.
     */
    private List<ProgramacaoAlteracaoPreco> getProgramacaoRelacionada(ProgramacaoAlteracaoPreco programacaoAlteracaoPreco, List<ProgramacaoAlteracaoPreco> programacoesFilial) {
        List<ProgramacaoAlteracaoPreco> programacoesRelacionadas = new ArrayList<>();
        List<Long> itensIds = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                .buscarListaPorIdProgramacao(programacaoAlteracaoPreco.getId()).stream()
                .map(p -> p.getIdProduto())
                .collect(Collectors.toList());
        for (ProgramacaoAlteracaoPreco pp : programacoesFilial) {
            if(isItemOriginalExisteNaProgramacaoCorrente(itensIds, pp)) {
                programacoesRelacionadas.add(pp); 
            }
        }
        return programacoesRelacionadas;
    }

    private boolean isItemOriginalExisteNaProgramacaoCorrente(List<Long> itensIds, ProgramacaoAlteracaoPreco pp) {
        List<Long> itens2 = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance()
                .buscarListaPorIdProgramacao(pp.getId()).stream()
                .map(p -> p.getIdProduto())
                .collect(Collectors.toList());
        // True as soon as any product id of the source schedule appears in the candidate; an empty
        // source list always gives false.
        return itensIds.stream().anyMatch(ii -> itens2.contains(ii));
    }

    /**
     * Items whose product code is absent from the stored schedule. A null or zero id returns an
     * empty list, so inserts never report new items. Example: stored codes [A, B] and incoming [B,
     * C] give [C].
     */
    private List<ProgramacaoAlteracaoPrecoItem> buscaNovosItensAdicionados(Long idProgramacao, List<ProgramacaoAlteracaoPrecoItem> itensNovos) {
        List<ProgramacaoAlteracaoPrecoItem> itensAdd = new ArrayList<>();
        if(!Util.longNullOuZero(idProgramacao)) {
            List<ProgramacaoAlteracaoPrecoItem> itensExistentes = ProgramacaoAlteracaoPrecoItemRN.getInstance().buscarListaPorIdProgramacao(idProgramacao);
            boolean itemAd = true;
            if(!Util.listNullOrEmpty(itensNovos)) {
                for (ProgramacaoAlteracaoPrecoItem njv : itensNovos) {
                    itemAd = true;
                    for (ProgramacaoAlteracaoPrecoItem jv : itensExistentes) {
                        if(jv.getCodigoProduto().equals(njv.getCodigoProduto())) {
                            itemAd = false;
                            break;
                        }
                    }
                    if(itemAd) {
                        itensAdd.add(njv);
                    } else {
                        itemAd = true;
                    }
                }
            }
        }
        return itensAdd;
    }

    /**
     * Returns every id in the first list that equals no item's product id. Example: ids [5, 7]
     * against item products [7, 9] give [5]. A null or empty id list gives an empty result, and
     * itensNovos must be non-null otherwise.
     */
    private List<Long> buscaItensParaExcluirsAdicionados(List<Long> idsProgramacoes, List<ProgramacaoAlteracaoPrecoItem> itensNovos) {
        List<Long> idsProgramacoesDel = new ArrayList<>();
        if(!Util.listNullOrEmpty(idsProgramacoes)) {
            boolean itemAd = true;
            for (Long Idprogramacao : idsProgramacoes) {
                itemAd = true;
                for (ProgramacaoAlteracaoPrecoItem item : itensNovos) {
                    if(item.getIdProduto().equals(Idprogramacao)) {
                        itemAd = false;
                        break;
                    }
                }
                if(itemAd) {
                    idsProgramacoesDel.add(Idprogramacao);
                } else {
                    itemAd = true;
                }
            }
        }
        return idsProgramacoesDel;
    }

    /**
     * Origin 0 keeps the current description. Other origins rebuild it from a fixed prefix and the
     * note number, or return a fixed text when there is no note.
     */
    private String montaDescricao(ProgramacaoAlteracaoPreco programacaoAlteracaoPreco) {
        if(programacaoAlteracaoPreco.getOrigem() == 0) {
            return programacaoAlteracaoPreco.getDescricao();
        } else {
            if(!Util.longNullOuZero(programacaoAlteracaoPreco.getIdNotaFiscal())) {
                return XorStringDecoderB.decode("") + NotaFiscalCommonRN.getInstance().buscarPorId(programacaoAlteracaoPreco.getIdNotaFiscal()).getNumeroNotaFiscal();
            }
            return XorStringDecoderB.decode("");
        }
    }
    
    /**
     * Shared instance from PoolRegraNegocio; validaCancelaProgramacao also reaches this class
     * through it instead of through this.
     */
    public static ProgramacaoAlteracaoPrecoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProgramacaoAlteracaoPrecoCommonRN.class);
    }
    
}
