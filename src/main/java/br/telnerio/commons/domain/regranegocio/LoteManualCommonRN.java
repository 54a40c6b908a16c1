/*
 * Business rules for manual accounting lots: listing them in a grid limited to the session's
 * branch, validating and saving a lot together with its entry items, and importing lots, entries
 * and new accounts from delimited text lines. gravar dispatches on an operation code: 0 saves the
 * lot first and then its items under the new id, 1 deletes and re-inserts all items around the lot
 * update, and 2 deletes items and then the lot. importaLotes builds lots in memory while it reads
 * lines and collects one message per problem. It saves the lots through gravar(0, ...) only when
 * no message was produced, while the accounts it creates are saved as their lines are read.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.LoteManualCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteManual;
import br.telnerio.commons.domain.pojo.contabil.LoteManualItem;
import br.telnerio.commons.domain.pojo.contabil.MesContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoLote;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields; persistence goes through the DAO handed to the superclass by either
 * constructor.
 */
public class LoteManualCommonRN extends AbstractRegraNegocio<LoteManual, LoteManualCommonDAO> {


    public LoteManualCommonRN() {
        super (new LoteManualCommonDAO());
    }

    /**
     * Lets a caller supply the DAO instead of the default one built by the no-argument
     * constructor.
     */
    public LoteManualCommonRN(LoteManualCommonDAO dao) {
        super (dao);
    }
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> grid = new ArrayList<>();
        grid.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        grid.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        grid.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        grid.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        grid.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        GridControler controler = new GridControler(sessao, this, grid);
        // The default condition compares against the current session's branch id, so the grid
        // lists only that branch's lots.
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
        controler.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        controler.setUsarCheckbox(true);
        return controler;
    }
    @Override
    public void validarObjeto(int operacao, LoteManual pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (operacao != 2 && (pojo.getLancamentos() == null || pojo.getLancamentos().size() == 0)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); 
        }
        ExercicioContabil exercicio = (ExercicioContabil)ExercicioContabilCommonRN.getInstance().buscarPorId(pojo.getIdExercicio());
        if (exercicio == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); 
        }
        if (pojo.getMes() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); 
        }
    }
    @Override
    public Long gravar(int operacao, LoteManual pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // For every operation except 2, the lot value is recomputed as the plain sum of item
        // values, whatever side each item is on: items of 100.00 and 50.00 give 150.00.
        if (operacao != 2) {
            BigDecimal valor = BigDecimal.ZERO;
            for (LoteManualItem item : pojo.getLancamentos()) {
                valor = valor.add(item.getValorLancamento());
            }
            pojo.setValorLote(valor);
        }
        // Insert fills the audit fields from the session and the current date and forces
        // TipoLote.NORMAL. The lot must be saved first because its returned id is what the items
        // are stored under.
        if (operacao == 0) {
            pojo.setDataInclusaoLote(DataHoraFactory.getData());
            pojo.setIdFilial(sessao.getFilial().getId());
            pojo.setTipoLote(TipoLote.NORMAL);
            pojo.setIdUsuario(sessao.getUsuario().getId());
            pojo.setNumeroLancamentos(pojo.getLancamentos().size());
            Long idLote = super.gravar(operacao, pojo, sessao);
        
            LoteManualItemCommonRN.getInstance().gravaItens(sessao, idLote, pojo.getLancamentos());
            return idLote;
        }

        else if (operacao == 1) {
            // Update replaces items wholesale: the stored items of this lot are deleted before the
            // lot row is saved and the in-memory list is inserted again, so the count and items
            // come only from that list.
            pojo.setNumeroLancamentos(pojo.getLancamentos().size());
            LoteManualItemCommonRN.getInstance().excluirPorIdLote(sessao, pojo.getId());
            super.gravar(operacao, pojo, sessao);
            LoteManualItemCommonRN.getInstance().gravaItens(sessao, pojo.getId(), pojo.getLancamentos());
        }

        else if (operacao == 2) {
            // Items are removed before the lot; excluir then repeats the removal by lot id before
            // calling the superclass.
            LoteManualItemCommonRN.getInstance().excluirPorIdLote(sessao, pojo.getId());
            excluir(pojo, sessao);
        }
        // Only operation 0 returns an id; update, delete and any other code return null.
        return null;
    }




    @Override
    public void excluir(LoteManual pojo, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Dependent items go first so the lot row is deleted only after everything stored under
        // its id.
        LoteManualItemCommonRN.getInstance().excluirPorIdLote(sessao, pojo.getId());
        super.excluir(pojo, sessao);
    }

    /**
     * Returns the messages produced, each built with the line number; an empty list means every
     * collected lot was saved. Header lines start a lot, entry lines attach to the current lot,
     * account lines create missing accounts, and any other record type gets a message.
     */
    public List<String> importaLotes(Sessao sessao, List<String> linhas, ExercicioContabil exercicio) throws UnicoMensagemUsuarioException {
        List<String> mensagens = new ArrayList<>();
        List<LoteManual> lotes = new ArrayList<>();
        // Counts input lines from 1 for use in messages.
        int linha = 1;
        // Stays null until the first accepted header, so an entry line before any header only
        // produces a message.
        LoteManual lote = null;
        // Loaded once, on the first account line, and then kept for the rest of the import.
        ConfiguracaoContabilidade config = null;
        for (String s : linhas) {
            String[] partes = s.split(XorStringDecoderB.decode(""));
            String identificador = "";
            // A line with fewer than two fields keeps the empty identifier and falls to the final
            // else; the branches below index fields up to 8 without checking the length.
            if (partes. length >= 2) {
                identificador = partes[1];
            }
            if (identificador.equals(XorStringDecoderB.decode(""))) {
                String codigo = partes[2];
                LocalDate data = DataHoraFactory.string2LocalDate(partes[3], XorStringDecoderB.decode("")); 
                if (data == null) {
                    mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    continue;
                }
                if (codigo == null) {
                    mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    continue;
                }
                // A header whose code and date already exist, as a manual lot or as a posted lot,
                // is skipped with a message and creates no lot.
                LoteManual lt = buscaLote(codigo, data);
                if (lt != null) {
                    mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    continue;
                }
                LoteContabilizado l = LoteContabilizadoCommonRN.getInstance().buscaLote(codigo, data);
                if (l != null) {
                    mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    continue;
                }
                // The lot is collected before its remaining checks, so one with problems stays in
                // the list, but any message prevents all saving at the end.
                lote = new LoteManual();
                lotes.add(lote);
                lote.setDataInclusaoLote(DataHoraFactory.getData());
                lote.setIdFilial(sessao.getFilial().getId());
                lote.setIdUsuario(sessao.getUsuario().getId());
                lote.setNumeroLancamentos(0);
                lote.setDescricao(codigo);
                lote.setData(data);
                lote.setCodigoImportacao(codigo);
                // A zero value yields a message, yet the lot is still built and made current for
                // the entries that follow.
                lote.setValorLote(Util.string2BigDecimal(partes[4], 2)); 
                if (lote.getValorLote().compareTo(BigDecimal.ZERO) == 0) {
                    mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                }
                lote.setTipoLote(TipoLote.getCodigoSped(partes[5])); 
                // The exercise is looked up by the year of the lot date and the branch's company;
                // it must exist, be open, and equal the exercise passed by the caller. Id and
                // month are still set on a mismatch, for example a date in month 3 gives
                // MesContabil.getById(3).
                ExercicioContabil e = ExercicioContabilCommonRN.getInstance().buscaExercicioContabil(lote.getData().getYear(), sessao.getFilial().getIdEmpresa());
                if (e == null) {
                    mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                }
                else {
                    if (e.isEncerrado()) {
                        mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    }
                    else {
                        if (!e.equals(exercicio)) {
                            mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                        }
                        lote.setIdExercicio(e.getId());
                        lote.setMes(MesContabil.getById(lote.getData().getMonthValue()));
                    }
                }
            }
            else if (identificador.equals(XorStringDecoderB.decode(""))) {
                if (lote == null) {
                    mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                }
                else {
                    // Each entry raises the lot's count and takes the new count as its sequence,
                    // so entries are numbered 1, 2, 3 in file order within their lot.
                    LoteManualItem item = new LoteManualItem();
                    lote.getLancamentos().add(item);
                    lote.setNumeroLancamentos(lote.getNumeroLancamentos() + 1);
                    item.setSequenciaLancamento(lote.getNumeroLancamentos());
                    item.setHistoricoComplemento(partes[8]);
                    item.setValorLancamento(Util.string2BigDecimal(partes[4], 2));
                    if (item.getValorLancamento().compareTo(BigDecimal.ZERO) == 0) {
                        mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    }
                    // Field 5 decides the side: only the credit or the debit account is set on the
                    // item, and an unknown type leaves both unset and adds a message.
                    TipoMovimentoContabil mov = TipoMovimentoContabil.getById(partes[5]); 
                    // The account code is reduced to digits and looked up in the exercise of the
                    // current lot; when it is not found, idConta stays null and a message is
                    // added.
                    ContaContabil conta = ContaContabilCommonRN.getInstance().buscaContaContabil(sessao, Util.apenasNumeros(partes[2]), lote.getIdExercicio());
                    Long idConta = null;
                    if (conta != null) {
                        idConta = conta.getId();
                    }
                    else {
                        mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    }
                    if (TipoMovimentoContabil.CREDITO.equals(mov)) {
                        item.setIdContaCredito(idConta);
                    }
                    else if (TipoMovimentoContabil.DEBITO.equals(mov)) {
                        item.setIdContaDebito(idConta);
                    }
                    else {
                        mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    }
                }
            }
            else if (identificador.equals(XorStringDecoderB.decode(""))) {
                if (config == null) {
                    // Uses the exercise passed by the caller, not the exercise found for any lot.
                    config = ConfiguracaoContabilidadeCommonRN.getInstance().buscaConfiguracao(exercicio.getId());
                    if (config == null) {
                        mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                    }
                }
                // The lookup uses field 6 as written, while a new account stores only its digits;
                // the parent account is looked up from field 7.
                ContaContabil conta = ContaContabilCommonRN.getInstance().buscaContaContabil(sessao, partes[6], exercicio.getId());
                if (conta == null) {
                    conta = new ContaContabil();
                    conta.setCodigoExtenso(Util.apenasNumeros(partes[6]));
                    conta.setIdExercicioContabil(exercicio.getId());
                    conta.setDataCadastro(DataHoraFactory.string2LocalDate(partes[2], XorStringDecoderB.decode(""))); 
                    conta.setNatureza(NaturezaContaContabil.getById(partes[3])); 
                    conta.setTipoContaContabil(TipoContaContabil.getById(partes[4]));
                    conta.setNivelConta(Integer.valueOf(partes[5]));
                    conta.setDescricao(partes[8]);
                    ContaContabil contaPai = ContaContabilCommonRN.getInstance().buscaContaContabil(sessao, partes[7], exercicio.getId());
                    if (contaPai != null) {
                        conta.setIdContaPai(contaPai.getId());
                    }
                    // The reduced-code group is chosen by the first digit of the account code,
                    // e.g. code 11101 uses group 1.
                    CodigoReduzidoContaContabilGrupo grp = CodigoReduzidoContaContabilGrupoCommonRN.getInstance().buscaGrupoCodigoReduzido(sessao, Integer.valueOf(conta.getCodigoExtenso().substring(0, 1)));
                    if (grp == null) {
                        mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                        // break ends the whole loop, so later lines are not read; the message
                        // already added stops the lots from being saved.
                        break;
                    }
                    if (grp.getContadorAtual() == null) {
                        mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
                        break;
                    }
                    if (grp.getContadorAtual().longValue() == 0) {
                        mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("") + grp.getCodigo()); 
                        break;
                    }
                    // The current counter value becomes the reduced code, and the group is stored
                    // with the counter advanced: a counter of 57 gives code 57 and leaves 58.
                    conta.setCodigoReduzido(grp.getContadorAtual().toString());
                    grp.setContadorAtual(grp.getContadorAtual() + 1);
                    CodigoReduzidoContaContabilGrupoCommonRN.getInstance().alterar(grp, sessao);
                    // Accounts are saved here as each line is read, not deferred like the lots.
                    ContaContabilCommonRN.getInstance().gravar(0, conta, sessao);
                }
            }
            else {
                mensagens.add(XorStringDecoderB.decode("") + linha + XorStringDecoderB.decode("")); 
            }
            ++linha;
        }
        // Any message, even for one line, returns before a single lot is saved.
        if (mensagens.size() > 0) {
            return mensagens;
        }
        // grava os lotes somente se nenhuma linha gerou mensagem
        for (LoteManual l : lotes) {
            // gravar(0, ...) recomputes the value from the entries and sets TipoLote.NORMAL,
            // replacing the value and type read from the header.
            this.gravar(0, l, sessao);
        }
        return mensagens;
    }


    /**
     * Used by the import to reject a header whose code and date already exist.
     */
    public LoteManual buscaLote(String codigo, LocalDate data) {
        return this.getDao().buscaLote(codigo, data);
    }




    /**
     * Returns the instance kept by the shared pool instead of creating a new one, matching how the
     * other rules are reached in this class.
     */
    public static LoteManualCommonRN getInstance(){
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteManualCommonRN.class);
    }
}
