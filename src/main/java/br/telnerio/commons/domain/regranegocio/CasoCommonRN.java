/*
 * Applies the business rules for cases: it builds the case list grid, validates a case before
 * insert, update or delete, and writes the case with its files and occurrences. Saving flows from
 * gravar into incluirOcorrencias, which applies each occurrence's action to the case, stores the
 * occurrence, updates the case once and then hands off to enviarEmailCaso. E-mail goes out only
 * when podeEnviarEmailCaso agrees. The recipient list is built on the calling thread, while the
 * subject and body are built and sent on a new thread. On insert, validarObjeto fills in the
 * default status and, for atendimento cases, the current holder, and then checks those same fields
 * in its common checks. Related records are fetched through the other rule classes' shared
 * getInstance objects, and this class holds no state of its own beyond its DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CasoCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.Caso;
import br.telnerio.commons.domain.pojo.crm.Categoria;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.pojo.crm.PrioridadeCaso;
import br.telnerio.commons.domain.pojo.crm.Setor;
import br.telnerio.commons.domain.pojo.crm.SeveridadeCaso;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.domain.pojo.crm.TipoRegistro;
import br.telnerio.commons.domain.pojo.crm.TipoStatus;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.XorStringDecoderB;

/**
 * Case rule class typed on Caso and CasoCommonDAO; persistence calls such as incluir, alterar,
 * excluir and buscarPorId come from AbstractRegraNegocio.
 */
public class CasoCommonRN extends AbstractRegraNegocio<Caso, CasoCommonDAO> {

    /**
     * Builds its own CasoCommonDAO, for callers that do not supply one.
     */
    public CasoCommonRN(){
        super(new CasoCommonDAO());
    }

    /**
     * Lets a caller supply the DAO, for example one that shares a connection or transaction with
     * other work.
     */
    public CasoCommonRN(CasoCommonDAO dao) {
        super(dao);
    }

    /**
     * Passes the session straight to the DAO, which decides whether the session's user has cases.
     */
    public boolean usuarioPossuiCasos(Sessao sessao){
        return getDao().usuarioPossuiCasos(sessao);
    }

    /**
     * Builds the grid controller for the case list: its columns, default joins, a fixed filter,
     * and default ordering.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Each column takes field identifiers, a width and a boolean flag, in the order the grid
        // shows them; widths range from 10 to 160.
        colunas.add(new ColunaSQL("", "", "", 10, false));
        colunas.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 160, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 140, true, XorStringDecoderB.decryptWithFixedKey("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 160, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true, XorStringDecoderB.decryptWithFixedKey("")));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true, XorStringDecoderB.decryptWithFixedKey("")));

        // The controller gets this rule object so it can fetch rows through the same DAO.
        GridControler gridControler = new GridControler(sessao, this, colunas);

        // Default references are joins the grid always adds; two of them take three arguments
        // instead of one.
        gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        // The conditions form one infix expression in list order, so the open and close
        // parenthesis entries must wrap the OR group. Otherwise the status test would bind only to
        // the first user test.
        List<Condicao> condicoes = new ArrayList<>();

        // Only cases whose status is ABERTO are listed, compared by its integer id.
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusCaso.ABERTO.getId().intValue()));
        condicoes.add(new Condicao(OperadorLogico.E));
        condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
        // The two OR'd user tests compare two different fields against the logged-in user's id, so
        // a case matches if the user is on either one.
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getUsuario().getId()));
        condicoes.add(new Condicao(OperadorLogico.OU));
        condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getUsuario().getId()));
        // The sector test is added only when the user has a non-null, non-zero sector, which
        // avoids matching rows on a zero or null sector. For example, with idSetor 4 the group is
        // (A = user OR B = user OR C = 4); with idSetor 0 it is (A = user OR B = user).
        Long idSetor = sessao.getUsuario().getIdSetor();
        if(!Util.longNullOuZero(idSetor)){
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idSetor));
        }
        condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        gridControler.setCondicoes(condicoes);

        // Two default sort keys; the second breaks ties on the first.
        gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return gridControler;
    }

    /**
     * Throws UnicoMensagemUsuarioException at the first broken rule. On insert (0) it first sets
     * the status and, for atendimento, the current user, so the common checks that follow see
     * those values. Deletion (2) skips every check.
     */
    @Override
    public void validarObjeto(int operacao, Caso objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // operacao: 0 = inclusao, 1 = alteracao, 2 = exclusao
        if (operacao == 0) {
            // A new case always starts in the default status type, and that type's status must be
            // ABERTO; otherwise the insert is rejected before anything else is set.
            TipoStatus tipoStatus = TipoStatusCommonRN.getInstance().buscaTipoStatusPadrao();
            if (tipoStatus == null || !tipoStatus.getStatus().equals(StatusCaso.ABERTO)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            objeto.setIdTipoStatus(tipoStatus.getId());
            // Atendimento cases open assigned to the user who creates them. The sector is cleared
            // so that the one-holder rule below passes.
            if (objeto.getTipoCaso().equals(IdentificadorTipoCaso.ATENDIMENTO)) {
                objeto.setIdUsuarioAtual(sessao.getUsuario().getId());
                objeto.setIdSetorAtual(null);
                Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(objeto.getIdEntidade());
                // An entity flagged with creditoRestrito equal to 1 cannot have a new atendimento
                // case. Any other value lets it through.
                boolean restringirCredito = entidade.getCreditoRestrito().intValue() == 1;
                if (restringirCredito) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
        }
        // Common checks for insert and update: the status type exists and has a status, there is
        // exactly one holder, the contact fits the entity, and closing requires a root cause.
        if (operacao != 2) {
            // Null and 0 both count as "no status".
            if (objeto.getIdTipoStatus() == null || objeto.getIdTipoStatus().equals(0L)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            TipoStatus tipoStatus = TipoStatusCommonRN.getInstance().buscarPorId(objeto.getIdTipoStatus());
            if (tipoStatus == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }


            if (tipoStatus.getStatus() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Exactly one of current sector and current user must be set. For example, sector 3
            // with user 0 passes, both 0 fails the first branch, and sector 3 with user 8 fails
            // the second.
            if ((objeto.getIdSetorAtual() == null || objeto.getIdSetorAtual().equals(0L)) && (objeto.getIdUsuarioAtual() == null || objeto.getIdUsuarioAtual().equals(0L))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else if ((objeto.getIdSetorAtual() != null && !objeto.getIdSetorAtual().equals(0L)) && (objeto.getIdUsuarioAtual() != null && !objeto.getIdUsuarioAtual().equals(0L))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }

            // The contact check runs only when the case has an opening user. A contact id that
            // finds no record is accepted, but a found contact must belong to the same entity as
            // the case.
            if (objeto.getIdUsuario() != null && !objeto.getIdUsuario().equals(0L)) {
                if (objeto.getIdEntidadeContato() != null && !objeto.getIdEntidadeContato().equals(0L)) {
                    EntidadeContato entidadeContato = EntidadeContatoCommonRN.getInstance().buscarPorId(objeto.getIdEntidadeContato());
                    if (entidadeContato != null) {
                        if (!entidadeContato.getIdEntidade().equals(objeto.getIdEntidade())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        }
                    }
                }
            }

            // An atendimento case cannot carry an ENCERRAMENTO occurrence without a root cause.
            // Other case types may close without one, and occurrences whose type is not found are
            // ignored.
            for (Ocorrencia ocorrencia : objeto.getOcorrencias()) {
                TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscarPorId(ocorrencia.getIdTipoOcorrencia());
                if (tipoOcorrencia != null) {
                    if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.ENCERRAMENTO)) {
                        if (objeto.getIdCausaRaiz() == null || objeto.getIdCausaRaiz().equals(0L)) {
                            if (objeto.getTipoCaso().equals(IdentificadorTipoCaso.ATENDIMENTO)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Writes the case for the given operation. Only insert returns the new id; update and delete
     * return null.
     */
    @Override
    public Long gravar(int operacao, Caso objeto, Sessao sessao) throws UnicoMensagemUsuarioException {

        if (operacao == 0) {
            // The new id is set on the object before files and occurrences are written, because
            // they are keyed by it.
            Long idCaso = incluir(objeto, sessao);
            objeto.setId(idCaso);
            CasoArquivoCommonRN.getInstance().incluirArquivos(sessao, idCaso, objeto.getArquivos());
            // The opening occurrence is stored here and then appended to the case's occurrence
            // list, so it also passes through incluirOcorrencias with the occurrences the user
            // entered.
            Ocorrencia ocorrencia = incluirOcorrenciaAbertura(sessao, objeto);
            objeto.getOcorrencias().add(ocorrencia);
            // The 4-argument overload passes true on as notifySetor, with forcarEmail false and no
            // status type.
            incluirOcorrencias(sessao, idCaso, objeto.getOcorrencias(), true);
            return idCaso;
        } else if (operacao == 1) {
            // Files are replaced on update: all are deleted by case id, then the current list is
            // inserted again after the case row is changed.
            CasoArquivoCommonRN.getInstance().excluirPorIdCaso(sessao, objeto.getId());
            alterar(objeto, sessao);
            CasoArquivoCommonRN.getInstance().incluirArquivos(sessao, objeto.getId(), objeto.getArquivos());

            // apenas as ocorrencias ainda nao gravadas
            List<Ocorrencia> ocorrencias = new ArrayList<>();
            // Only occurrences with a null or 0 id are new. Saved ones are left alone, so they are
            // not inserted twice.
            for (Ocorrencia ocorrencia : objeto.getOcorrencias()) {
                if (ocorrencia.getId() == null || ocorrencia.getId().equals(0L)) {
                    ocorrencias.add(ocorrencia);
                }
            }
            // Update forces an e-mail (forcarEmail TRUE) with no status type and no sector
            // notification.
            incluirOcorrencias(sessao, objeto.getId(), ocorrencias, Boolean.TRUE, null, false);

        } else if (operacao == 2) {
            // Child rows go first, files and then occurrences, and the case row is deleted last.
            CasoArquivoCommonRN.getInstance().excluirPorIdCaso(sessao, objeto.getId());
            OcorrenciaCommonRN.getInstance().excluirPorIdCaso(sessao, objeto.getId());
            excluir(objeto, sessao);
        }

        return null;
    }

    /**
     * Looks up the occurrence type whose action is ABERTURA and stores an occurrence dated at the
     * case's opening time. It carries an empty description, the opening user as the new user and
     * the case's delivery forecast. Fails if no type has that action.
     */
    public Ocorrencia incluirOcorrenciaAbertura(Sessao sessao, Caso objeto) throws UnicoMensagemUsuarioException {
        TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscaOcorrenciaPorAcao(AcaoTipoOcorrencia.ABERTURA);
        if (tipoOcorrencia == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        return incluirOcorrencia(sessao, objeto.getDataHoraAbertura(), "", objeto, tipoOcorrencia, objeto.getIdUsuario(), objeto.getDataPrevisaoEntrega());
    }

    /**
     * Convenience overload: no forced e-mail, no status type, no sector notification.
     */
    public void incluirOcorrencias(Sessao sessao, Long idCaso, List<Ocorrencia> ocorrencias) throws UnicoMensagemUsuarioException {
        incluirOcorrencias(sessao, idCaso, ocorrencias, Boolean.FALSE, null, false);
    }

    /**
     * The boolean passed here reaches the 6-argument method as notifySetor; forcarEmail is always
     * FALSE on this path.
     */
    public void incluirOcorrencias(Sessao sessao, Long idCaso, List<Ocorrencia> ocorrencias, boolean forcarEmail) throws UnicoMensagemUsuarioException {
        incluirOcorrencias(sessao, idCaso, ocorrencias, Boolean.FALSE, null, forcarEmail);
    }

    /**
     * Builds and stores one occurrence linked to the case. The acting user is always the session
     * user, whatever idNovoUsuario says, and the returned object carries the id that
     * OcorrenciaCommonRN gave it.
     */
    protected Ocorrencia incluirOcorrencia(Sessao sessao, LocalDateTime dataHoraOcorrencia, String descricao, Caso caso, TipoOcorrencia tipoOcorrencia, Long idNovoUsuario, LocalDateTime dataHoraNovaPrevisao) throws UnicoMensagemUsuarioException {
        Ocorrencia objeto = new Ocorrencia();
        objeto.setDataHoraOcorrencia(dataHoraOcorrencia);
        objeto.setDescricao(descricao);
        objeto.setIdCaso(caso.getId());
        objeto.setIdTipoOcorrencia(tipoOcorrencia.getId());
        objeto.setIdUsuario(sessao.getUsuario().getId());
        objeto.setIdNovoUsuario(idNovoUsuario);
        objeto.setDataHoraPrevisaoNova(dataHoraNovaPrevisao);
        Long idOcorrencia = OcorrenciaCommonRN.getInstance().incluir(objeto, sessao);
        objeto.setId(idOcorrencia);
        return objeto;
    }

    /**
     * Applies each occurrence to the case, stores it, updates the case row once, then tries to
     * send e-mail. The case is re-read by id, so changes held only in a caller's in-memory copy
     * are not used here.
     */
    public void incluirOcorrencias(Sessao sessao, Long idCaso, List<Ocorrencia> ocorrencias, boolean forcarEmail, TipoStatus tipoStatus, boolean notifySetor) throws UnicoMensagemUsuarioException {
        Caso caso = buscarPorId(idCaso);
        // An unknown case id is ignored silently: nothing is stored and no e-mail is sent.
        if (caso == null) {
            return;
        }
        for (Ocorrencia ocorrencia : ocorrencias) {
            TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscarPorId(ocorrencia.getIdTipoOcorrencia());
            if (tipoOcorrencia != null) {
                // Closing cannot happen through this path; an ENCERRAMENTO occurrence aborts the
                // loop with an exception.
                if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.ENCERRAMENTO)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                } else if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.IMPEDIMENTO)
                        || tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.TRANSFERENCIA)) {
                    // Impediment and transfer reassign the case. A non-zero new user takes it and
                    // the sector is cleared; otherwise the user is cleared and the new sector is
                    // set, even if that sector id is null.
                    if (ocorrencia.getIdNovoUsuario() != null && !ocorrencia.getIdNovoUsuario().equals(0L)) {
                        caso.setIdUsuarioAtual((ocorrencia.getIdNovoUsuario()));
                        caso.setIdSetorAtual(null);
                    } else {
                        caso.setIdUsuarioAtual(null);
                        caso.setIdSetorAtual(ocorrencia.getIdNovoSetor());
                    }
                } else if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.REAGENDAR)) {
                    // Rescheduling copies the occurrence's new forecast into the case's delivery
                    // forecast.
                    caso.setDataPrevisaoEntrega((ocorrencia.getDataHoraPrevisaoNova()));
                }

            }
            // Set on every pass, so after the loop the case holds the description of the last
            // occurrence in the list.
            caso.setUltimaOcorrencia(ocorrencia.getDescricao());
            ocorrencia.setIdCaso(idCaso);
            OcorrenciaCommonRN.getInstance().incluir(ocorrencia, sessao);
        }
        // One alterar after the loop writes the combined effect of all occurrences. With two
        // transfers, for example, the case ends with the second one's holder.
        alterar(caso, sessao);
        enviarEmailCaso(sessao, caso, ocorrencias, tipoStatus, forcarEmail, notifySetor);
    }

    /**
     * Sends the case e-mail only when podeEnviarEmailCaso allows it and at least one recipient
     * address was found.
     */
    protected void enviarEmailCaso(Sessao sessao, Caso caso, List<Ocorrencia> ocorrencias, TipoStatus tipoStatus, boolean forcarEmail, boolean notifySetor) throws UnicoMensagemUsuarioException {
        if (podeEnviarEmailCaso(ocorrencias, tipoStatus, forcarEmail)) {
            // Full occurrence history, read after the new occurrences were stored, so it includes
            // them; it feeds both the recipient list and the body.
            List<Ocorrencia> todasOcorrencias = OcorrenciaCommonRN.getInstance().buscarPorIdCaso(caso.getId());

            String emails = listaEmail(sessao, caso, todasOcorrencias, ocorrencias, notifySetor);
            if (!Util.stringNullOrEmpty(emails)) {
                // Subject, body and sending run on a new thread so the save does not wait on mail.
                // The captured values must not be changed by the caller afterwards, because the
                // thread reads them later.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Email.enviarPadraoCRM(sessao, emails, "", geraAssuntoEmail(sessao, ocorrencias, caso, tipoStatus), geraTextoEmail(sessao, ocorrencias, caso, tipoStatus, todasOcorrencias, forcarEmail), null, null, true);
                        } catch (UnicoMensagemUsuarioException e) {
                            // A send failure is only logged, as a fatal error with its stack
                            // trace. The save that triggered it has already finished.
                            LogSistema.escreve(Log.ERROFATAL, Util.getStackTrace(e));
                            LogSistema.escreveErroFatal(e);
                        }
                    }
                }).start();

            }
        }
    }

    /**
     * Returns true if the status type asks for e-mail, or if sending is forced, or if any
     * occurrence's type asks for e-mail, checked in that order. Occurrences whose type is not
     * found do not count.
     */
    private boolean podeEnviarEmailCaso(List<Ocorrencia> ocorrencias, TipoStatus tipoStatus, boolean forcarEmail) {
        if (tipoStatus != null && tipoStatus.isEnviarEmail()) {
            return true;
        }
        if (forcarEmail) {
            return true;
        }

        for (Ocorrencia ocorrencia : ocorrencias) {
            TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscarPorId(ocorrencia.getIdTipoOcorrencia());
            if (tipoOcorrencia != null) {
                if (tipoOcorrencia.isEnviarEmail()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the e-mail body. Header lines carry the case id, an optional status or forced-notice
     * line names the session user, and the new occurrences come next. Then come the case fields,
     * each added only when set, and last the full occurrence history.
     */
    private String geraTextoEmail(Sessao sessao, List<Ocorrencia> ocorrencias, Caso caso, TipoStatus tipoStatus, List<Ocorrencia> todasOcorrencias, boolean forcarEmail) {
        StringBuilder texto = new StringBuilder();

        texto.append(XorStringDecoderB.decryptWithFixedKey(""));
        texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getId() + XorStringDecoderB.decryptWithFixedKey(""));
        texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getId() + XorStringDecoderB.decryptWithFixedKey(""));
        texto.append(XorStringDecoderB.decryptWithFixedKey(""));

        // A status type takes priority; the forced-e-mail line appears only when there is no
        // status type.
        if (tipoStatus != null) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + tipoStatus.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + sessao.getUsuario().getNome() + XorStringDecoderB.decryptWithFixedKey(""));
        } else if (forcarEmail) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + sessao.getUsuario().getNome() + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // A null list skips the new-occurrences section; an empty list adds nothing.
        if (ocorrencias != null) {
            texto.append(textoPorOcorrenciasNovas(ocorrencias));
        }

        texto.append(XorStringDecoderB.decryptWithFixedKey(""));
        texto.append(XorStringDecoderB.decryptWithFixedKey(""));
        texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getId() + XorStringDecoderB.decryptWithFixedKey(""));
        if (caso.getDataHoraAbertura() != null) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(caso.getDataHoraAbertura(), "") + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (caso.getDataPrevisaoEntrega() != null) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(caso.getDataPrevisaoEntrega(), "") + XorStringDecoderB.decryptWithFixedKey(""));
        }
        // The estimated time is shown only when it is greater than zero, so 0 and negative values
        // are left out; the real time below follows the same rule.
        if (caso.getTempoEstimado() != null) {
            if (caso.getTempoEstimado().compareTo(BigDecimal.ZERO) > 0) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getTempoEstimado() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (!Util.longNullOuZero(caso.getIdUsuario())) {
            Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(caso.getIdUsuario());
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getTipoCaso().getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + (usuario != null ? usuario.getNome() : "") + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.stringNullOrEmpty(caso.getTitulo())) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getTitulo() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.longNullOuZero(caso.getIdProduto())) {
            Produto produto = ProdutoCommonRN.getInstance().buscarPorId(caso.getIdProduto());
            if (produto != null) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + produto.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (!Util.longNullOuZero(caso.getIdEntidade())) {
            Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(caso.getIdEntidade());
            if (entidade != null) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + entidade.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (!Util.longNullOuZero(caso.getIdEntidadeContato())) {
            EntidadeContato entidadeContato = EntidadeContatoCommonRN.getInstance().buscarPorId(caso.getIdEntidadeContato());
            if (entidadeContato != null) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + entidadeContato.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (!Util.longNullOuZero(caso.getTipoRegistro())) {
            TipoRegistro tipoRegistro = TipoRegistroCommonRN.getInstance().buscarPorId(caso.getTipoRegistro());
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + tipoRegistro.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.longNullOuZero(caso.getIdPrioridadeCaso())) {
            PrioridadeCaso prioridadeCaso = PrioridadeCasoCommonRN.getInstance().buscarPorId(caso.getIdPrioridadeCaso());
            if (prioridadeCaso != null) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + prioridadeCaso.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        if (!Util.longNullOuZero(caso.getIdSeveridadeCaso())) {
            SeveridadeCaso severidadeCaso = SeveridadeCasoCommonRN.getInstance().buscarPorId(caso.getIdSeveridadeCaso());
            if (severidadeCaso != null) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + severidadeCaso.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (!Util.longNullOuZero(caso.getIdCategoria())) {
            Categoria categoria = CategoriaCommonRN.getInstance().buscarPorId(caso.getIdCategoria());
            if (categoria != null) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + categoria.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (caso.getVisibilidadeCaso() != null) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getVisibilidadeCaso().getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.longNullOuZero(caso.getIdUsuarioAtual())) {
            Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(caso.getIdUsuarioAtual());
            if (usuario != null) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getTipoCaso().getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (!Util.longNullOuZero(caso.getIdSetorAtual())) {
            Setor setor = SetorCommonRN.getInstance().buscarPorId(caso.getIdSetorAtual());
            if (setor != null) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getTipoCaso().getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + setor.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        if (!Util.stringNullOrEmpty(caso.getDescricao())) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (caso.getBuild() != null) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getBuild().getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.stringNullOrEmpty(caso.getSubversion())) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getSubversion() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.stringNullOrEmpty(caso.getCasoTeste())) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getCasoTeste() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.stringNullOrEmpty(caso.getReleaseNotes())) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getReleaseNotes() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (!Util.stringNullOrEmpty(caso.getReleaseNotesSuporte())) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getReleaseNotesSuporte() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (caso.getTempoReal() != null) {
            if (caso.getTempoReal().compareTo(BigDecimal.ZERO) > 0) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + caso.getTempoReal() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        // The extra-field definitions are looked up by table name. Each extra value that is set is
        // printed with its configured label, with one fixed substring removed from the label, and
        // the value is formatted by its field type.
        Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decryptWithFixedKey(""));
        if (extras != null) {
            if (!Util.stringNullOrEmpty(caso.getExtra1())) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + extras.getExtra1().replace(XorStringDecoderB.decryptWithFixedKey(""), "") + XorStringDecoderB.decryptWithFixedKey("") + formataCampoExtra(caso.getExtra1(), extras.getTipoExtra1(), extras.getMascaraExtra1()) + XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (!Util.stringNullOrEmpty(caso.getExtra2())) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + extras.getExtra2().replace(XorStringDecoderB.decryptWithFixedKey(""), "") + XorStringDecoderB.decryptWithFixedKey("") + formataCampoExtra(caso.getExtra2(), extras.getTipoExtra2(), extras.getMascaraExtra2()) + XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (!Util.stringNullOrEmpty(caso.getExtra3())) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + extras.getExtra3().replace(XorStringDecoderB.decryptWithFixedKey(""), "") + XorStringDecoderB.decryptWithFixedKey("") + formataCampoExtra(caso.getExtra3(), extras.getTipoExtra3(), extras.getMascaraExtra3()) + XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (!Util.stringNullOrEmpty(caso.getExtra4())) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + extras.getExtra4().replace(XorStringDecoderB.decryptWithFixedKey(""), "") + XorStringDecoderB.decryptWithFixedKey("") + formataCampoExtra(caso.getExtra4(), extras.getTipoExtra4(), extras.getMascaraExtra4()) + XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (!Util.stringNullOrEmpty(caso.getExtra5())) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + extras.getExtra5().replace(XorStringDecoderB.decryptWithFixedKey(""), "") + XorStringDecoderB.decryptWithFixedKey("") + formataCampoExtra(caso.getExtra5(), extras.getTipoExtra5(), extras.getMascaraExtra5()) + XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (!Util.stringNullOrEmpty(caso.getExtra6())) {
                texto.append(XorStringDecoderB.decryptWithFixedKey("") + extras.getExtra6().replace(XorStringDecoderB.decryptWithFixedKey(""), "") + XorStringDecoderB.decryptWithFixedKey("") + formataCampoExtra(caso.getExtra6(), extras.getTipoExtra6(), extras.getMascaraExtra6()) + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        // History of all occurrences, including the ones just added, at the end of the body.
        texto.append(XorStringDecoderB.decryptWithFixedKey("") + textoPorOcorrencias(todasOcorrencias) + XorStringDecoderB.decryptWithFixedKey(""));

        return texto.toString();
    }

    /**
     * Formats an extra value for display. A null type or null value returns the value unchanged,
     * and so does a date or date-time that does not parse.
     */
    private String formataCampoExtra(String valor, TipoCampoExtra tipo, String mascara) {
        if (tipo == null || valor == null) {
            return valor;
        }
        if (tipo.equals(TipoCampoExtra.DATA)) {
            LocalDate data = DataHoraFactory.string2LocalDate(valor, "");
            if (data != null) {
                return Util.formataDataHora(data, "");
            }
        } else if (tipo.equals(TipoCampoExtra.DATA_HORA)) {
            LocalDateTime dataHora = DataHoraFactory.string2LocalDateTime(valor, "");
            if (dataHora != null) {
                return Util.formataDataHora(dataHora, "");
            }
        } else if (tipo.equals(TipoCampoExtra.CHECBOX)) {
            int valorInt = Util.string2int(valor);
            // The checkbox maps to one of two fixed texts: "1" gives the first and any other value
            // gives the second.
            return valorInt == 1 ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
        } else if (tipo.equals(TipoCampoExtra.MASCARA)) {
            // Masked fields are formatted using the mask configured for that extra.
            return Util.formatarString(valor, mascara);
        }
        return valor;
    }

    /**
     * Concatenates the text of every occurrence, each wrapped in the same prefix and suffix. An
     * occurrence whose type is not found adds only the wrapper.
     */
    private String textoPorOcorrencias(List<Ocorrencia> ocorrencias) {
        StringBuilder texto = new StringBuilder();
        for (Ocorrencia ocorrencia : ocorrencias) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + textoPorOcorrencia(ocorrencia) + XorStringDecoderB.decryptWithFixedKey(""));
        }
        return texto.toString();
    }

    /**
     * Same as textoPorOcorrencias but uses textoPorOcorrenciaNova for the newly added occurrences.
     */
    private String textoPorOcorrenciasNovas(List<Ocorrencia> ocorrencias) {
        StringBuilder texto = new StringBuilder();
        for (Ocorrencia ocorrencia : ocorrencias) {
            texto.append(XorStringDecoderB.decryptWithFixedKey("") + textoPorOcorrenciaNova(ocorrencia) + XorStringDecoderB.decryptWithFixedKey(""));
        }
        return texto.toString();
    }

    /**
     * Returns an empty string when the occurrence type is missing; otherwise a fixed prefix plus
     * the detailed description.
     */
    private String textoPorOcorrencia(Ocorrencia ocorrencia) {
        String texto = "";
        TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscarPorId(ocorrencia.getIdTipoOcorrencia());
        if (tipoOcorrencia == null) {
            return texto;
        }
        texto += (XorStringDecoderB.decryptWithFixedKey("") + textoPorOcorrenciaDescricao(ocorrencia));
        return texto;
    }

    /**
     * Same shape as textoPorOcorrencia with its own prefix, used for the new-occurrences section.
     */
    private String textoPorOcorrenciaNova(Ocorrencia ocorrencia) {
        String texto = "";
        TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscarPorId(ocorrencia.getIdTipoOcorrencia());
        if (tipoOcorrencia == null) {
            return texto;
        }
        texto += (XorStringDecoderB.decryptWithFixedKey("") + textoPorOcorrenciaDescricao(ocorrencia));
        return texto;
    }

    /**
     * Builds the type description, the formatted date and time if present, the action sentence
     * from acaoOcorrencia, and the free-text description if not empty.
     */
    private String textoPorOcorrenciaDescricao(Ocorrencia ocorrencia) {
        String texto = "";
        TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscarPorId(ocorrencia.getIdTipoOcorrencia());
        if (tipoOcorrencia == null) {
            return texto;
        }
        texto += (XorStringDecoderB.decryptWithFixedKey("") + tipoOcorrencia.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
        if (ocorrencia.getDataHoraOcorrencia() != null) {
            texto += (XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(ocorrencia.getDataHoraOcorrencia(), "") + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // acaoOcorrencia can be empty, for example when the acting user is not found, yet the
        // suffix is still appended.
        texto += acaoOcorrencia(ocorrencia) + (XorStringDecoderB.decryptWithFixedKey(""));

        if (!Util.stringNullOrEmpty(ocorrencia.getDescricao())) {
            texto += (XorStringDecoderB.decryptWithFixedKey("") + ocorrencia.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        return texto;
    }

    /**
     * Describes what the acting user did, by action type. It returns empty when the type or the
     * acting user is not found, and also for actions not listed here.
     */
    private String acaoOcorrencia(Ocorrencia ocorrencia) {
        String texto = "";
        TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscarPorId(ocorrencia.getIdTipoOcorrencia());
        if (tipoOcorrencia == null) {
            return texto;
        }

        Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(ocorrencia.getIdUsuario());
        if (usuario == null) {
            return texto;
        }

        if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.ABERTURA)) {
            texto += (XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome());
        } else if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.ENCERRAMENTO)) {
            texto += (XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome());
        } else if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.IMPEDIMENTO)) {
            texto += (XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome());
        } else if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.INFORMACAO_ADICIONAL)) {
            texto += (XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome());
        } else if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.REAGENDAR)) {
            texto += (XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome() + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(ocorrencia.getDataHoraPrevisaoNova(), ""));
        } else if (tipoOcorrencia.getAcao().equals(AcaoTipoOcorrencia.TRANSFERENCIA)) {
            // For a transfer, the target is the new user when that id is non-zero; otherwise the
            // new sector's description. If the lookup fails, only the fixed prefix is kept.
            String novoUsuario = XorStringDecoderB.decryptWithFixedKey("");
            if (!Util.longNullOuZero(ocorrencia.getIdNovoUsuario())) {
                Usuario usuarioNovo = UsuarioCommonRN.getInstance().buscarPorId(ocorrencia.getIdNovoUsuario());
                if (usuarioNovo != null) {
                    novoUsuario += usuarioNovo.getNome();
                }
            } else {
                Setor setor = SetorCommonRN.getInstance().buscarPorId(ocorrencia.getIdNovoSetor());
                if (setor != null) {
                    novoUsuario += setor.getDescricao();
                }
            }
            texto += (XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome() + novoUsuario);
        }
        return texto;
    }

    /**
     * Builds the comma-less-free recipient string by joining addresses with a fixed separator,
     * with none before the first. The session user is left out of every user-based group, and the
     * entity contact or entity address is added last.
     */
    private String listaEmail(Sessao sessao, Caso caso, List<Ocorrencia> todasOcorrencias, List<Ocorrencia> ocorrencias, boolean setorNotificado) {
        // The set removes repeated user ids, such as an opener who also holds the case. It may
        // hold null, from an unset holder or new user. Addresses added later for sector heads or
        // the entity are not checked against it.
        Set<Long> idUsuarios = new HashSet<>();
        idUsuarios.add(caso.getIdUsuario());
        idUsuarios.add(caso.getIdUsuarioAtual());
        for (Ocorrencia o : todasOcorrencias) {
            idUsuarios.add(o.getIdUsuario());
            idUsuarios.add(o.getIdNovoUsuario());
        }

        String emails = "";
        for (Long id : idUsuarios) {
            Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(id);
            if (usuario != null) {
                // Example: ids {5, 7, 9} with session user 7, and 5 and 9 both having e-mail, give
                // the first address and then the separator plus the second.
                if (!id.equals(sessao.getUsuario().getId())) {
                    if (!Util.stringNullOrEmpty(usuario.getEmail())) {
                        emails += (emails.isEmpty() ? usuario.getEmail() : XorStringDecoderB.decryptWithFixedKey("") + usuario.getEmail());
                    }
                }
            }
        }

        // For each new transfer to a sector, that sector's responsible user is added, unless it is
        // the session user or has no e-mail.
        if (ocorrencias != null) {
            for (Ocorrencia ocorrencia : ocorrencias) {
                TipoOcorrencia tipoOcorrencia = TipoOcorrenciaCommonRN.getInstance().buscarPorId(ocorrencia.getIdTipoOcorrencia());
                if (tipoOcorrencia != null) {
                    if (AcaoTipoOcorrencia.TRANSFERENCIA.equals(tipoOcorrencia.getAcao())) {
                        if (!Util.longNullOuZero(ocorrencia.getIdNovoSetor())) {
                            Setor setor = SetorCommonRN.getInstance().buscarPorId(ocorrencia.getIdNovoSetor());
                            if (setor != null) {
                                if (!Util.longNullOuZero(setor.getIdUsuarioResponsavel())) {
                                    Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(setor.getIdUsuarioResponsavel());
                                    if (usuario != null) {
                                        if (!setor.getIdUsuarioResponsavel().equals(sessao.getUsuario().getId())) {
                                            if (!Util.stringNullOrEmpty(usuario.getEmail())) {
                                                emails += (emails.isEmpty() ? usuario.getEmail() : XorStringDecoderB.decryptWithFixedKey("") + usuario.getEmail());
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only when notifySetor is true, the responsible user of the case's current sector is
        // added, under the same exclusions.
        if (setorNotificado && !Util.longNullOuZero((caso.getIdSetorAtual()))) {
            Setor setor = SetorCommonRN.getInstance().buscarPorId(caso.getIdSetorAtual());
            if (setor != null) {
                if (!Util.longNullOuZero(setor.getIdUsuarioResponsavel())) {
                    Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(setor.getIdUsuarioResponsavel());
                    if (usuario != null) {
                        if (!setor.getIdUsuarioResponsavel().equals(sessao.getUsuario().getId())) {
                            if (!Util.stringNullOrEmpty(usuario.getEmail())) {
                                emails += (emails.isEmpty() ? usuario.getEmail() : XorStringDecoderB.decryptWithFixedKey("") + usuario.getEmail());
                            }
                        }

                    }
                }
            }
        }
        // The contact's e-mail is preferred. The entity's own e-mail is used only when the case
        // has no contact, the contact is not found, or the contact has no e-mail.
        boolean enviouEntidadeContato = false;
        if (!Util.longNullOuZero(caso.getIdEntidadeContato())) {
            EntidadeContato entidadeContato = EntidadeContatoCommonRN.getInstance().buscarPorId(caso.getIdEntidadeContato());
            if (entidadeContato != null) {
                if (!Util.stringNullOrEmpty(entidadeContato.getEmail())) {
                    emails += (emails.isEmpty() ? entidadeContato.getEmail() : XorStringDecoderB.decryptWithFixedKey("") + entidadeContato.getEmail());
                    enviouEntidadeContato = true;
                }
            }
        }
        if (!enviouEntidadeContato) {
            Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(caso.getIdEntidade());
            if (entidade != null) {
                if (!Util.stringNullOrEmpty(entidade.getEmail())) {
                    emails += (emails.isEmpty() ? entidade.getEmail() : XorStringDecoderB.decryptWithFixedKey("") + entidade.getEmail());
                }
            }
        }
        return emails;
    }

    /**
     * Subject starts with a prefix and the case id. A status type adds its description and the
     * action texts; otherwise non-empty occurrences add the action texts; otherwise the session
     * user's name is added.
     */
    public String geraAssuntoEmail(Sessao sessao, List<Ocorrencia> ocorrencias, Caso caso, TipoStatus tipoStatus) {
        String assunto = XorStringDecoderB.decryptWithFixedKey("") + caso.getId();

        if (tipoStatus != null) {
            assunto += XorStringDecoderB.decryptWithFixedKey("") + tipoStatus.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + assuntoPorOcorrencia(ocorrencias);
        } else if (ocorrencias.size() > 0) {
            assunto += XorStringDecoderB.decryptWithFixedKey("") + assuntoPorOcorrencia(ocorrencias);
        } else {
            assunto += XorStringDecoderB.decryptWithFixedKey("") + sessao.getUsuario().getNome();
        }

        return assunto;
    }

    /**
     * Joins action texts with a separator. The separator is added only once the builder is
     * non-empty, so an empty first text does not leave a leading separator.
     */
    private String assuntoPorOcorrencia(List<Ocorrencia> ocorrencias) {
        StringBuilder sb = new StringBuilder();
        for (Ocorrencia ocorrencia : ocorrencias) {
            if (sb.length() != 0) {
                sb.append(XorStringDecoderB.decryptWithFixedKey("") + acaoOcorrencia(ocorrencia));
            } else {
                sb.append(acaoOcorrencia(ocorrencia));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the shared instance kept by PoolRegraNegocio, not a new object per call.
     */
    public static CasoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CasoCommonRN.class);
    }
}
