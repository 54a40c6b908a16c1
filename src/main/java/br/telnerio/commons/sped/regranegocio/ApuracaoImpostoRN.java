/*
 * Business rules for monthly tax assessment records, one per branch and month, and their
 * adjustment lines. The item rules object stores and removes the lines, the adjustment rules
 * object finds or creates the adjustment types they point to, and the DAO finds a record by branch
 * and month. Most of the carry-forward methods work on the record for the first day of the month
 * after the date they are given, creating it on write and only reading it on delete. The write and
 * clear methods are meant to be used in pairs: the grava methods put a line into next month's
 * record and the limpa, excluir and remove methods take it back out.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ApuracaoImpostoDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Header rules for assessment records. Each record's lines are stored and removed together with it
 * in gravar.
 */
public class ApuracaoImpostoRN extends AbstractRegraNegocio<ApuracaoImposto, ApuracaoImpostoDAO>
{
    /**
     * Lazily filled from the shared rules pool by getInstance, then reused for every later call.
     */
    private static ApuracaoImpostoRN    instance;

    public ApuracaoImpostoRN()
    {
        super(new ApuracaoImpostoDAO());
    }

    /**
     * Builds the list grid with two columns and a default reference and ordering. The default
     * condition limits the rows to the branch of the current session.
     */
    @Override
    public GridControler getGrid(Sessao sessao)
    {
        List campos = new ArrayList();

        campos.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        campos.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        GridControler grid = new GridControler(sessao, this, campos);

        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // The session's branch id is read when the grid is built, so a grid only shows that
        // branch's records.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));

        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        return grid;
    }
    
    /**
     * Runs the inherited checks first, then requires a month and rejects a second record for the
     * same month and branch.
     */
    @Override
    public void validarObjeto(int operacao, ApuracaoImposto objeto, Sessao sessao) throws UnicoMensagemUsuarioException 
    {
        super.validarObjeto(operacao, objeto, sessao);
        
        if (objeto.getAnoMes() == null)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        
        ApuracaoImposto apuracaoImposto = getDao().buscaApuracaoPorPeriodo(objeto.getAnoMes(), objeto.getIdFilial());
        // On insert the incoming id is null, so the equals test fails and any existing record for
        // that month and branch blocks the save. On update, finding the record itself is allowed.
        if (apuracaoImposto != null && !apuracaoImposto.getId().equals(objeto.getId()))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * The null check and assignment are not synchronized, so two threads can both ask the pool for
     * an instance on first use.
     */
    public static ApuracaoImpostoRN getInstance()
    {
        if (instance == null)
        {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(ApuracaoImpostoRN.class);
        }
        return instance;
    }

    public ApuracaoImposto buscaApuracaoPorPeriodo(LocalDate anoMes, Long idFilial)
    {
        return getDao().buscaApuracaoPorPeriodo(anoMes, idFilial);
    }

    /**
     * The operation codes are 0 for insert, 1 for update and 2 for delete. Only insert returns the
     * new id; update, delete and any other code return null.
     */
    @Override
    public Long gravar(int operacao, ApuracaoImposto objeto, Sessao sessao) throws UnicoMensagemUsuarioException
    {
        if (operacao == 0)
        {
            // The branch comes from the session, not from the object, on insert.
            objeto.setIdFilial(sessao.getFilial().getId());
            Long id = incluir(objeto, sessao);
            ApuracaoImpostoItemRN.getInstance().incluirItens(id, objeto.getItens(), sessao);
            return id;
        }
        else if (operacao == 1)
        {
            // Update replaces every line: it deletes all stored lines, saves the header, then
            // inserts the object's current list. Lines that are missing from the list are
            // therefore lost.
            ApuracaoImpostoItemRN.getInstance().excluirItensPorId(objeto.getId(), sessao);
            alterar(objeto, sessao);
            ApuracaoImpostoItemRN.getInstance().incluirItens(objeto.getId(), objeto.getItens(), sessao);
        }
        else if (operacao == 2)
        {
            // Lines are removed before the header so that no line is left pointing at a deleted
            // record.
            ApuracaoImpostoItemRN.getInstance().excluirItensPorId(objeto.getId(), sessao);
            excluir(objeto, sessao);
        }
        return null;
    }

    // busca (ou cria) a apuração do primeiro dia do mês seguinte ao informado
    private ApuracaoImposto buscaApuracao(LocalDate anoMes, Long idFilial, Sessao sessao) throws UnicoMensagemUsuarioException
    {
        // plusMonths clamps the day to the length of the target month, for example the 31st before
        // a 30-day month, and the next line resets the day to 1. A December date rolls over into
        // January of the following year.
        anoMes = anoMes.plusMonths(1);
        anoMes = DataHoraFactory.of(anoMes.getYear(), anoMes.getMonthValue(), 1);
        ApuracaoImposto apuracao = buscaApuracaoPorPeriodo(anoMes, idFilial);
        if (apuracao == null)
        {
            apuracao = new ApuracaoImposto();
            apuracao.setAnoMes(anoMes);
            apuracao.setIdFilial(idFilial);
            // The new record is saved straight away so that callers get a real id to attach lines
            // to.
            apuracao.setId(incluir(apuracao, sessao));
        }
        return apuracao;
    }

    /**
     * Looks only at next month's record and does nothing if it does not exist. It deletes every
     * PIS or COFINS line whose adjustment has the previous-period-credit type.
     */
    public void limpaSaldoCredorPISCOFINS(Long idFilial, LocalDate anoMes, Sessao sessao) throws UnicoMensagemUsuarioException
    {
        anoMes = anoMes.plusMonths(1);
        anoMes = DataHoraFactory.of(anoMes.getYear(), anoMes.getMonthValue(), 1);
        ApuracaoImposto apuracao = buscaApuracaoPorPeriodo(anoMes, idFilial);
        if (apuracao != null)
        {
            for (ApuracaoImpostoItem apuracaoItem : ApuracaoImpostoItemRN.getInstance().buscaLista(apuracao.getId()))
            {
                if (apuracaoItem.getImposto().equals(TipoImposto.PIS) || apuracaoItem.getImposto().equals(TipoImposto.COFINS))
                {
                    // The adjustment is fetched by id, one lookup for each matching line. A line
                    // whose adjustment id finds nothing is kept.
                    AjusteApuracaoImposto ajuste = AjusteApuracaoImpostoRN.getInstance().buscarPorId(apuracaoItem.getIdAjusteApuracaoImposto());
                    if (ajuste != null && ajuste.getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR))
                    {
                        ApuracaoImpostoItemRN.getInstance().excluir(apuracaoItem, sessao);
                    }
                }
            }
        }
    }

    /**
     * Same as limpaSaldoCredorPISCOFINS, but it deletes only IPI lines.
     */
    public void limpaSaldoCredorIPI(Long idFilial, LocalDate anoMes, Sessao sessao) throws UnicoMensagemUsuarioException
    {
        anoMes = anoMes.plusMonths(1);
        anoMes = DataHoraFactory.of(anoMes.getYear(), anoMes.getMonthValue(), 1);
        ApuracaoImposto apuracao = buscaApuracaoPorPeriodo(anoMes, idFilial);
        if (apuracao != null)
        {
            for (ApuracaoImpostoItem apuracaoItem : ApuracaoImpostoItemRN.getInstance().buscaLista(apuracao.getId()))
            {
                if (apuracaoItem.getImposto().equals(TipoImposto.IPI))
                {
                    AjusteApuracaoImposto ajuste = AjusteApuracaoImpostoRN.getInstance().buscarPorId(apuracaoItem.getIdAjusteApuracaoImposto());
                    if (ajuste != null && ajuste.getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR))
                    {
                        ApuracaoImpostoItemRN.getInstance().excluir(apuracaoItem, sessao);
                    }
                }
            }
        }
    }

    /**
     * Each call adds a new line to next month's record, creating that record if it is missing. It
     * does not replace an earlier line, so a repeated call leaves duplicates unless
     * limpaSaldoCredorPISCOFINS runs first.
     */
    public void gravaSaldoCredorPISCOFINS(Long idFilial, LocalDate anoMes, String codigo, BigDecimal valorAjuste,
            BigDecimal creditoApuradoAnterior, TipoImposto tipoImposto, Sessao sessao, LocalDate data) throws UnicoMensagemUsuarioException
    {
        ApuracaoImposto apuracao = buscaApuracao(anoMes, idFilial, sessao);

        // The credit type is found by code or created on the spot, so any code string is accepted.
        TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscarPorCodigo(codigo);
        if (tipoCredito == null)
        {
            tipoCredito = new TipoCredito();
            tipoCredito.setCodigo(codigo);
            tipoCredito.setId(TipoCreditoRN.getInstance().incluir(tipoCredito, sessao));
        }

        ApuracaoImpostoItem item = new ApuracaoImpostoItem();
        item.setIdApuracaoImposto(apuracao.getId());
        item.setIdAjusteApuracaoImposto(buscaAjusteSaldoCredor(sessao));
        item.setDescricaoAjuste(XorStringDecoderB.decryptWithFixedKey(""));
        item.setIdTipoCredito(tipoCredito.getId());
        item.setImposto(tipoImposto);

        item.setCreditoApuradoAnterior(creditoApuradoAnterior);
        item.setValorAjuste(valorAjuste);
        // The PIS/COFINS line also stores the credit type, the previously assessed credit and a
        // date, which the IPI version leaves unset.
        item.setData(data);

        ApuracaoImpostoItemRN.getInstance().incluir(item, sessao);
    }

    /**
     * Adds an IPI line to next month's record without a credit type or date. Like the PIS/COFINS
     * version, it never updates an existing line.
     */
    public void gravaSaldoCredorIPI(Long idFilial, LocalDate anoMes, BigDecimal valorAjuste, TipoImposto tipoImposto, Sessao sessao) throws UnicoMensagemUsuarioException
    {
        ApuracaoImposto apuracao = buscaApuracao(anoMes, idFilial, sessao);
        ApuracaoImpostoItem item = new ApuracaoImpostoItem();
        item.setIdApuracaoImposto(apuracao.getId());
        item.setIdAjusteApuracaoImposto(buscaAjusteSaldoCredor(sessao));
        item.setDescricaoAjuste(XorStringDecoderB.decryptWithFixedKey(""));
        item.setImposto(tipoImposto);
        item.setValorAjuste(valorAjuste);
        ApuracaoImpostoItemRN.getInstance().incluir(item, sessao);
    }

    /**
     * Finds the stateless previous-period-credit adjustment, or creates it with a unique code if
     * it does not exist. The lookup passes 0L in the slot where gravaSaldoCredorPeriodoAnterior
     * passes a state id, so it never returns the per-state adjustments made there.
     */
    private Long buscaAjusteSaldoCredor(Sessao sessao) throws UnicoMensagemUsuarioException
    {
        AjusteApuracaoImposto ajuste = AjusteApuracaoImpostoRN.getInstance().buscaApuracaoPorTipo(
                TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR, 0L);
        if (ajuste == null)
        {
            ajuste = new AjusteApuracaoImposto();
            ajuste.setCodigo(AjusteApuracaoImpostoRN.getInstance().getCodigoUnico(sessao));
            ajuste.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
            ajuste.setTipoAjusteApuracao(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR);
            ajuste.setId(AjusteApuracaoImpostoRN.getInstance().incluir(ajuste, sessao));
        }
        return ajuste.getId();
    }

    /**
     * Find-or-create, like buscaAjusteSaldoCredor, but it uses the one-argument lookup by type
     * alone.
     */
    private Long buscaAjusteSistematicaEspecialPE(Sessao sessao) throws UnicoMensagemUsuarioException
    {
        AjusteApuracaoImposto ajuste = AjusteApuracaoImpostoRN.getInstance().buscaApuracaoPorTipo(
                TipoAjusteApuracao.CREDITO_PRESUMIDO_SISTEMATICA_PE);
        if (ajuste == null)
        {
            ajuste = new AjusteApuracaoImposto();
            ajuste.setCodigo(AjusteApuracaoImpostoRN.getInstance().getCodigoUnico(sessao));
            ajuste.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
            ajuste.setTipoAjusteApuracao(TipoAjusteApuracao.CREDITO_PRESUMIDO_SISTEMATICA_PE);
            ajuste.setId(AjusteApuracaoImpostoRN.getInstance().incluir(ajuste, sessao));
        }
        return ajuste.getId();
    }

    /**
     * Keeps at most one presumed-credit line in next month's record. A new line is created as
     * ICMS. When a line already exists, only its value is overwritten, and its tax and adjustment
     * are left as they are.
     */
    public void gravaSaldoCredorCreditoPresumidoPe(Sessao sessao, BigDecimal valorAjuste, LocalDate anoMes, Long idFilial) throws UnicoMensagemUsuarioException
    {
        ApuracaoImposto apuracao = buscaApuracao(anoMes, idFilial, sessao);
        ApuracaoImpostoItem item = ApuracaoImpostoItemRN.getInstance().buscarItemCreditoPresumidoPe(apuracao.getId());
        if (item == null)
        {
            item = new ApuracaoImpostoItem();
            item.setIdApuracaoImposto(apuracao.getId());
            item.setImposto(TipoImposto.ICMS);
            item.setValorAjuste(valorAjuste);
            item.setIdAjusteApuracaoImposto(buscaAjusteSistematicaEspecialPE(sessao));
            ApuracaoImpostoItemRN.getInstance().incluir(item, sessao);
        }
        else
        {
            item.setValorAjuste(valorAjuste);
            ApuracaoImpostoItemRN.getInstance().alterar(item, sessao);
        }
    }

    /**
     * Unlike the grava methods, this never creates next month's record. It deletes that record's
     * presumed-credit line if there is one.
     */
    public void excluirSaldoCredorCreditoPresumidoPe(Sessao sessao, LocalDate anoMes, Long idFilial) throws UnicoMensagemUsuarioException
    {
        anoMes = anoMes.plusMonths(1);
        anoMes = DataHoraFactory.of(anoMes.getYear(), anoMes.getMonthValue(), 1);

        ApuracaoImposto apuracao = getDao().buscaApuracaoPorPeriodo(anoMes, idFilial);
        if (apuracao != null)
        {
            ApuracaoImpostoItem item = ApuracaoImpostoItemRN.getInstance().buscarItemCreditoPresumidoPe(apuracao.getId());
            if (item != null)
            {
                ApuracaoImpostoItemRN.getInstance().excluir(item, sessao);
            }
        }
    }

    /**
     * Inserts or updates the previous-period credit line for one tax and one state in next month's
     * record. Each state gets its own adjustment type.
     */
    public void gravaSaldoCredorPeriodoAnterior(BigDecimal valorAjuste, LocalDate anoMes, TipoImposto tipoImposto, Long idFilial, Estado estado,
            String nomeImposto, Sessao sessao) throws UnicoMensagemUsuarioException
    {
        ApuracaoImposto apuracao = buscaApuracao(anoMes, idFilial, sessao);
        // By this point buscaApuracao has already looked up or stored next month's record. The
        // message depends on whether a tax name was given.
        if (estado == null)
        {
            if (nomeImposto == null)
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            else
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(
                        0, XorStringDecoderB.decryptWithFixedKey("")).append(nomeImposto).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
            }
        }
        List<ApuracaoImpostoItem> itens = ApuracaoImpostoItemRN.getInstance().buscaLista(apuracao.getId());
        ApuracaoImpostoItem item = null;
        // A line matches when its loaded adjustment has the previous-period-credit type, the same
        // tax and the same state. Only the first match is used. Unlike the limpa methods, this
        // reads the adjustment already loaded on the line.
        for (ApuracaoImpostoItem it : itens)
        {
            AjusteApuracaoImposto ajuste = it.getAjuste();
            if (ajuste != null &&
                    ajuste.getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR) &&
                    it.getImposto().equals(tipoImposto) &&
                    ajuste.getIdEstado().equals(estado.getId()))
            {
                item = it;
                break;
            }
        }

        // When no line matches, the state's adjustment is found or created with the state code in
        // its description, and a new line is linked to this record and tax.
        if (item == null)
        {
            item = new ApuracaoImpostoItem();
            AjusteApuracaoImposto ajuste = AjusteApuracaoImpostoRN.getInstance().buscaApuracaoPorTipo(
                    TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR, estado.getId());
            if (ajuste == null)
            {
                ajuste = new AjusteApuracaoImposto();
                ajuste.setCodigo(AjusteApuracaoImpostoRN.getInstance().getCodigoUnico(sessao));
                ajuste.setDescricao(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(estado.getCodigo()).toString());
                ajuste.setIdEstado(estado.getId());
                ajuste.setTipoAjusteApuracao(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR);
                ajuste.setId(AjusteApuracaoImpostoRN.getInstance().incluir(ajuste, sessao));
            }
            item.setIdAjusteApuracaoImposto(ajuste.getId());

            item.setIdApuracaoImposto(apuracao.getId());
            item.setImposto(tipoImposto);
        }

        // The value and the note, which holds the current date/time and the user's name, are
        // rewritten on every call, whether the line is new or already stored.
        item.setValorAjuste(valorAjuste);
        item.setObservacao(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(
                Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(sessao.getUsuario().getNome()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        // A line with no id was built above and is inserted; a matched line already has an id and
        // is updated.
        if (item.getId() == null)
        {
            ApuracaoImpostoItemRN.getInstance().incluir(item, sessao);
        }
        else
        {
            ApuracaoImpostoItemRN.getInstance().alterar(item, sessao);
        }
    }

    /**
     * The state is checked before any lookup, so a null state throws without touching the
     * database. If next month's record does not exist, nothing happens.
     */
    public void removeSaldoCredorPeriodoAnterior(LocalDate anoMes, TipoImposto tipoImposto, Long idFilial, Estado estado, String nomeImposto,
            Sessao sessao) throws UnicoMensagemUsuarioException
    {
        anoMes = anoMes.plusMonths(1);
        anoMes = DataHoraFactory.of(anoMes.getYear(), anoMes.getMonthValue(), 1);
        if (estado == null)
        {
            if (nomeImposto == null)
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            else
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0,
                        XorStringDecoderB.decryptWithFixedKey("")).append(nomeImposto).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
            }
        }
        ApuracaoImposto apuracao = buscaApuracaoPorPeriodo(anoMes, idFilial);
        if (apuracao != null)
        {
            List<ApuracaoImpostoItem> itens = ApuracaoImpostoItemRN.getInstance().buscaLista(apuracao.getId());
            for (ApuracaoImpostoItem it : itens)
            {
                AjusteApuracaoImposto ajuste = it.getAjuste();
                if (ajuste != null &&
                        ajuste.getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR) &&
                        it.getImposto().equals(tipoImposto) &&
                        ajuste.getIdEstado().equals(estado.getId()))
                {
                    // Only the first matching line is deleted; the method returns right away, so
                    // any further lines that match are kept.
                    ApuracaoImpostoItemRN.getInstance().excluir(it, sessao);
                    return;
                }
            }
        }
    }
}
