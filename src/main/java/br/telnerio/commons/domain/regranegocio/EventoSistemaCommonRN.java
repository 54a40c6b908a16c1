/*
 * Records system events and sends pending-issue e-mails to eligible users, logging each delivery
 * result back as an event. Events are created by gravaEvento, and a BACKUP event first clears the
 * warning flag of earlier backup events. Searches turn raw rows into readable values: a
 * millisecond timestamp becomes a date-time, a category id becomes its description, and the 0/1
 * warning flag becomes text. enviarEmailEvento loads users, fills in their preferences, filters
 * and processes each one, and falls back to the branches' default address if nobody received the
 * mail. Each success or failure is stored as an EMAIL_PENDENCIA_ENVIADO or
 * EMAIL_PENDENCIA_NAO_ENVIADO event, which also blocks repeat sends on the same day.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EventoSistemaCommonDAO;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.PendenciaSistemaEmail;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaTipoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.XorStringDecoderB;

/**
 * Business rules for EventoSistema on top of EventoSistemaCommonDAO; shared instances come from
 * getInstance rather than direct construction.
 */
public class EventoSistemaCommonRN
        extends AbstractRegraNegocio<EventoSistema, EventoSistemaCommonDAO> {

    public EventoSistemaCommonRN() {
        super(new EventoSistemaCommonDAO());
    }

    /**
     * Accepts an external DAO so the rules can run against a DAO other than the default one built
     * by the no-argument constructor.
     */
    public EventoSistemaCommonRN(EventoSistemaCommonDAO dao) {
        super(dao);
    }

    /**
     * Plain EVENTO with no branch, action or pending type; cleanup mode 0 means that a BACKUP
     * category here clears the warning flag on every stored backup event.
     */
    public void gravaEvento(Sessao sessao, boolean avisar, CategoriaEventoSistema categoria,
                            String descricao) throws UnicoMensagemUsuarioException {
        gravaEvento(sessao, avisar, categoria, descricao, null, null, null, TipoEventoSistema.EVENTO, 0);
    }

    /**
     * Returns the persisted event with the id assigned by incluir. modoLimpeza only matters when
     * the category is BACKUP.
     */
    public EventoSistema gravaEvento(Sessao sessao, boolean avisar, CategoriaEventoSistema categoria,
                                     String descricao, Long idFilial, PendenciaSistemaAcaoEnum acao,
                                     PendenciaSistemaTipoEnum tipoPendencia,
                                     TipoEventoSistema tipoEvento, int modoLimpeza) throws UnicoMensagemUsuarioException {
        // Cleanup runs before the insert, so the event being created is never among those whose
        // flag is cleared.
        if (categoria == CategoriaEventoSistema.BACKUP) {
            limparEventosBackup(sessao, modoLimpeza);
        }
        EventoSistema eventoSistema = new EventoSistema();

        eventoSistema.setCategoria(categoria);
        eventoSistema.setAvisar(avisar);
        // The timestamp is stored as epoch milliseconds; searches turn it back into a
        // LocalDateTime.
        eventoSistema.setMillis(System.currentTimeMillis());
        eventoSistema.setDescricao(descricao);
        eventoSistema.setTipoEvento(tipoEvento);
        eventoSistema.setIdFilial(idFilial);
        eventoSistema.setAcao(acao);
        eventoSistema.setTipoPendencia(tipoPendencia);

        eventoSistema.setId(incluir(eventoSistema, sessao));
        return eventoSistema;

    }

    /**
     * Widens whole days into a date-time range: a day D as start becomes D 00:00:01 and as end
     * becomes D 23:59:59, so passing the same day twice selects that single day. A null bound
     * stays null and is passed to the DAO that way.
     */
    public List<MapResultSet> buscaEventosSistema(LocalDate dataIni, LocalDate dataFim,
                                                  CategoriaEventoSistema categoriaEventoSistema, Long idFilial) {
        LocalDateTime dataInicio = null;
        if (dataIni != null) {
            dataInicio = DataHoraFactory.of(dataIni.getYear(), dataIni.getMonthValue(), dataIni.getDayOfMonth(), 0, 0, 1);
        }
        LocalDateTime dataFinal = null;
        if (dataFim != null) {
            dataFinal = DataHoraFactory.of(dataFim.getYear(), dataFim.getMonthValue(), dataFim.getDayOfMonth(), 23, 59, 59);
        }
        return buscaEventosSistema(dataInicio, dataFinal, categoriaEventoSistema, idFilial);
    }


    /**
     * Rewrites each row in place and returns the same list, so callers get display-ready values
     * under the same keys. A null result from the DAO is returned as is.
     */
    private List<MapResultSet> buscaEventosSistema(LocalDateTime inicio, LocalDateTime fim,
                                                   CategoriaEventoSistema categoriaEventoSistema, Long idFilial) {
        List<MapResultSet> eventos = getDao().buscaEventosSistema(inicio, fim, categoriaEventoSistema, idFilial);
        if (eventos != null) {
            for (MapResultSet resultSet : eventos) {
                // The stored millisecond column is read as a Long and replaced with a
                // LocalDateTime under the key used on the next line.
                LocalDateTime data = DataHoraFactory.long2LocalDateTime((Long) resultSet.get(
                        XorStringDecoderB.decryptWithFixedKey("")
                ));
                resultSet.put(XorStringDecoderB.decryptWithFixedKey(""), data);
                // The stored category id is looked up through EnumUtils and replaced by the
                // category description.
                CategoriaEventoSistema categ = EnumUtils
                        .getPorId(CategoriaEventoSistema.class, resultSet.get(XorStringDecoderB.decryptWithFixedKey("")));
                resultSet.put(XorStringDecoderB.decryptWithFixedKey(""), categ.getDescricao());
                // Only 0 and 1 are turned into text; a null flag or any other number is left
                // unchanged in the row.
                Integer avisar = (Integer) resultSet.get(XorStringDecoderB.decryptWithFixedKey(""));
                if (avisar != null) {
                    if (avisar.equals(0)) {
                        resultSet.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    } else if (avisar.equals(1)) {
                        resultSet.put(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            }
        }
        return eventos;
    }

    /**
     * Both flags are true, so the backup warning is sent even if a pending-issue e-mail was
     * already sent today, and it is really delivered rather than only marked as processed.
     */
    public void enviarEmailAvisoBackup(Sessao sessao, EventoSistema evento) {
        enviarEmailEvento(sessao, evento.getDescricao(),
                XorStringDecoderB.decryptWithFixedKey(""), true, true);
    }

    public void enviarEmailEvento(Sessao sessao, String texto, String assunto, boolean forcarEnvio, boolean enviaEmail) {
        LocalDate hoje = DataHoraFactory.getData();
        // Events of category EMAIL_PENDENCIA_ENVIADO from today act as a daily guard: if one
        // exists and forcarEnvio is false, the whole method does nothing.
        List<MapResultSet> list = buscaEventosSistema(hoje, hoje, CategoriaEventoSistema.EMAIL_PENDENCIA_ENVIADO, null);
        if (Util.listNullOrEmpty(list) || forcarEnvio) {

            PendenciaSistemaEmail sistemaEmail = new PendenciaSistemaEmail();
            sistemaEmail.setAssunto(assunto);
            sistemaEmail.setTexto(texto);

            String emailDestinoGeral = getEmailPadraoPreferenciaTodasFiliais();
            boolean validoLegado = Util.isEmailValido(emailDestinoGeral);

            // Preferences must be loaded before filtering and processing, because processaUsuario
            // reads the user's default e-mail and backup preference from them.
            List<Usuario> usuarios = (List<Usuario>) UsuarioCommonRN.getInstance().buscarLista();
            usuarios.forEach(usuario ->
                    UsuarioCommonRN.getInstance().setarPreferenciasUsuario(sessao, usuario));
            // After this filter only local, active, administrator users other than the default
            // user remain, so the eligibility check inside processaUsuario always passes for them.
            usuarios.removeIf(usuario -> !usuarioAptoEnvioEmailPendencia(usuario));

            boolean possuiUsuario = !Util.listNullOrEmpty(usuarios);
            boolean enviado = false;
            Map<String, List<String>> mapListaEmailsFalha = new HashMap<>();
            if (possuiUsuario) {
                for (Usuario usuario : usuarios) {
                    // The call is placed before the || so that every user is processed; with
                    // enviado first, short-circuiting would skip all users after the first
                    // success.
                    enviado = processaUsuario(sessao, enviaEmail, sistemaEmail, usuario,
                            mapListaEmailsFalha) || enviado;
                }
            }
            // Sem envio para nenhum usuário, usa o e-mail padrão das filiais.
            if (!enviado) {
                // With enviaEmail false no mail goes out here, but an invalid fallback address is
                // still logged as not sent.
                enviaPendenciaEmailPadraoPreferencia(sessao, sistemaEmail, emailDestinoGeral, validoLegado,
                        enviaEmail);
            }
            // One not-sent event is recorded per distinct failure message, with the affected user
            // codes joined into its text.
            for (var entry : mapListaEmailsFalha.entrySet()) {
                {
                    String texto2 = entry.getKey() + XorStringDecoderB.decryptWithFixedKey("")
                            + String.join(XorStringDecoderB.decryptWithFixedKey(""),
                            entry.getValue());
                    registraEventoEnvioEmail(sessao, CategoriaEventoSistema.EMAIL_PENDENCIA_NAO_ENVIADO, texto2);
                }
            }
        }
    }

    /**
     * Only the validity of the combined branch address decides between sending to the default user
     * and logging a not-sent event.
     */
    private void enviaPendenciaEmailPadraoPreferencia(Sessao sessao, PendenciaSistemaEmail sistemaEmail,
                                                      String emailDestinGeral, boolean validoLegado, boolean enviaEmail) {
        if (validoLegado) {
            if (enviaEmail) {
                enviaEmail(sessao, sistemaEmail, UsuarioRN.getInstance().getUsuarioDefault(), emailDestinGeral);
            }
        } else {
            registraEventoEnvioEmail(sessao, CategoriaEventoSistema.EMAIL_PENDENCIA_NAO_ENVIADO,
                    XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Gathers each valid default mailbox address of the branches, skipping duplicates, and joins
     * them into one destination string. With no valid address the result fails the validity check
     * at the caller.
     */
    private String getEmailPadraoPreferenciaTodasFiliais() {
        // Removes branches whose inactive flag is not NAO from the list returned by this call.
        FilialRN.getInstance().buscarLista().removeIf(filial -> filial.getInativo() != InativoFilial.NAO);
        List<String> listaEmailsPreferenciaTodas = new ArrayList<>();
        for (Filial filial : FilialRN.getInstance().buscarLista()) {
            // The default address is looked up per branch with no user.
            String emailPadraoPreferenciaFilial = CaixaEmailRN.getInstance().getEmailPadrao(null, filial);
            if (Util.isEmailValido(emailPadraoPreferenciaFilial)) {
                if (!listaEmailsPreferenciaTodas.contains(emailPadraoPreferenciaFilial)) {
                    listaEmailsPreferenciaTodas.add(emailPadraoPreferenciaFilial);
                }
            }
        }
        return String.join("", listaEmailsPreferenciaTodas);
    }

    /**
     * Returns true when the user counts as delivered, including when enviaEmail is false and
     * nothing is actually sent, which then also stops the fallback to the branch address.
     * Otherwise the failure message is added to the map, grouped by message.
     */
    private boolean processaUsuario(Sessao sessao, boolean enviaEmail, PendenciaSistemaEmail sistemaEmail,
                                    Usuario usuario, Map<String, List<String>> mapListaEmailsFalha) {
        if (mapListaEmailsFalha == null) {
            mapListaEmailsFalha = new HashMap<>();
        }
        boolean enviado = false;
        var aptoEnvio = usuarioAptoEnvioEmailPendencia(usuario);
        String email = usuario.getPreferenciaUsuario().getEmailPadrao();
        String mensagem = "";
        String complementoMensagem = "";
        boolean enviar;
        // A user who opted out of backup events is skipped with a fixed message and no address
        // check.
        if (aptoEnvio && usuario.getPreferenciaUsuario().isNaoMostraEventoBackup()) {
            mensagem = XorStringDecoderB.decryptWithFixedKey("");
            enviar = false;
        } else {
            // An invalid or blank address blocks sending; a non-blank invalid address is quoted in
            // the complement, while a blank one adds nothing.
            if (aptoEnvio && !Util.isEmailValido(email)) {
                aptoEnvio = false;
                complementoMensagem = Util.stringNullOrEmpty(email) ? "" : XorStringDecoderB.decryptWithFixedKey("") + email + XorStringDecoderB.decryptWithFixedKey("");
                mensagem = XorStringDecoderB.decryptWithFixedKey("") +
                        (Util.stringNullOrEmpty(email) ? "" : XorStringDecoderB.decryptWithFixedKey("")) +
                        XorStringDecoderB.decryptWithFixedKey("");
            }
            enviar = aptoEnvio;
        }
        if (enviar) {
            if (enviaEmail) {
                enviaEmail(sessao, sistemaEmail, usuario, email); // Envia e-mail de preferência do usuário.
            }
            return true;
        }
        // Agrupa os usuários sem envio pela mensagem de falha.
        if (!Util.stringNullOrEmpty(mensagem)) {
            // The key is the failure text and the value collects user code plus complement, so
            // users with the same reason end up in a single not-sent event.
            mapListaEmailsFalha.computeIfAbsent(mensagem, k -> new ArrayList<>()).add(usuario.getCodigo() +
                    complementoMensagem);
        }
        return enviado;
    }




    /**
     * Eligible only if the user is not remote, is active (inactive flag null or 0), is an
     * administrator and is not UsuarioRN.ID_USUARIO_DEFAULT.
     */
    private boolean usuarioAptoEnvioEmailPendencia(Usuario usuario) {
        return !usuario.isUsuarioRemoto() && (usuario.getInativo() == null || usuario.getInativo().equals(0)) &&
                usuario.isAdministrador() && usuario.getId().compareTo(UsuarioRN.ID_USUARIO_DEFAULT) != 0;
    }

    /**
     * Sends one message and logs the result. UnicoMensagemUsuarioException becomes a not-sent
     * event carrying the exception message; other exceptions propagate.
     */
    private void enviaEmail(Sessao sessao, PendenciaSistemaEmail sistemaEmail, Usuario usuario, String email) {
        try {
            // The subject is the pending-issue subject followed by the session branch's full legal
            // name and CNPJ, so the session must have a branch.
            Email.enviar(sessao,
                    email,
                    null,
                    sistemaEmail.getAssunto() +
                            XorStringDecoderB.decryptWithFixedKey("") +
                            sessao.getFilial().getRazaoSocialCompleta() +
                            XorStringDecoderB.decryptWithFixedKey("") +
                            sessao.getFilial().getCnpj() +
                            XorStringDecoderB.decryptWithFixedKey(""),
                    sistemaEmail.getConteudo(),
                    null,
                    null,
                    usuario, true);
            String complementoMensagem = "";
            String mensagem = XorStringDecoderB.decryptWithFixedKey("") +
                    usuario.getCodigo() +
                    XorStringDecoderB.decryptWithFixedKey("") +
                    usuario.getNome();
            // When the branch fallback sends through the default user, the success text uses
            // different wording in place of the user's code and name.
            if (usuario.getId().compareTo(UsuarioRN.ID_USUARIO_DEFAULT) == 0) {
                complementoMensagem = XorStringDecoderB.decryptWithFixedKey("");
                mensagem = XorStringDecoderB.decryptWithFixedKey("");
            }
            registraEventoEnvioEmail(sessao, CategoriaEventoSistema.EMAIL_PENDENCIA_ENVIADO,
                    complementoMensagem + XorStringDecoderB.decryptWithFixedKey("") +
                            email +
                            XorStringDecoderB.decryptWithFixedKey("") +
                            mensagem +
                            XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            // The failure event names the user, the address and the reason taken from the
            // exception.
            registraEventoEnvioEmail(sessao, CategoriaEventoSistema.EMAIL_PENDENCIA_NAO_ENVIADO,
                    XorStringDecoderB.decryptWithFixedKey("") +
                            usuario.getCodigo() +
                            XorStringDecoderB.decryptWithFixedKey("") + usuario.getNome() +
                            XorStringDecoderB.decryptWithFixedKey("") + email + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
        }
    }

    /**
     * Always records the event with the warning flag off and without a branch; a failure to save
     * is rethrown as the unchecked UnicoException, so e-mail code needs no throws clause.
     */
    private void registraEventoEnvioEmail(Sessao sessao, CategoriaEventoSistema tipo, String mensagem) {
        try {
            gravaEvento(sessao, false, tipo, mensagem);
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * The instance comes from PoolRegraNegocio, so callers of getInstance share whatever instance
     * the pool returns for this class.
     */
    public static EventoSistemaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoSistemaCommonRN.class);
    }

    public EventoSistema buscaEventoPendenciaSistema(Sessao sessao, Long idFilial, CategoriaEventoSistema categoria, PendenciaSistemaAcaoEnum acao,
                                                     PendenciaSistemaTipoEnum tipoPendencia, boolean comparaIdfilial) {
        return getDao().buscaEventoPendenciaSistema(sessao, idFilial, categoria, acao, tipoPendencia, comparaIdfilial);
    }

    /**
     * Search-or-create: the lookup compares the branch id, and a new event is written only if none
     * is found and gerarEvento is true. Otherwise the result may be null.
     */
    public EventoSistema buscaGeraEventoPendenciaSistema(Sessao sessao, Long idFilial,
                                                         CategoriaEventoSistema categoria,
                                                         PendenciaSistemaAcaoEnum acao,
                                                         PendenciaSistemaTipoEnum tipoPendencia,
                                                         TipoEventoSistema tipoEvento,
                                                         boolean gerarEvento, boolean flagAvisar, String descricao) throws UnicoMensagemUsuarioException {

        EventoSistema evento = buscaEventoPendenciaSistema(sessao, idFilial, categoria, acao, tipoPendencia, true);
        if (evento == null && gerarEvento) {
            // With no description given, the action's description is used, so acao must not be
            // null when an event has to be created.
            descricao = descricao != null ? descricao : acao.getDescricao();
            evento = gravaEvento(sessao, flagAvisar, categoria, descricao, idFilial, acao, tipoPendencia, tipoEvento, 0);
        }
        return evento;
    }

    /**
     * Marks a matching pending event as resolved by turning off its warning flag and saving it;
     * without a match nothing happens.
     */
    public void resolveEventoPendenciaSistema(Sessao sessao, Long idFilial, CategoriaEventoSistema categoria,
                                              PendenciaSistemaAcaoEnum acao, PendenciaSistemaTipoEnum tipoPendencia) throws UnicoMensagemUsuarioException {
        EventoSistema eventoSistema = buscaEventoPendenciaSistema(sessao, idFilial, categoria, acao, tipoPendencia, true);
        if (eventoSistema != null) {
            eventoSistema.setAvisar(false);
            alterar(eventoSistema, sessao);
        }
    }

    public List<EventoSistema> buscaEventosPendenciaSistema(Long idFilial, CategoriaEventoSistema categoria, PendenciaSistemaAcaoEnum acao, PendenciaSistemaTipoEnum tipoPendencia) {
        return getDao().buscaEventosPendenciaSistema(idFilial, categoria, acao, tipoPendencia);
    }

    /**
     * Mode 1 clears only BACKUP_EXECUTADO_COM_PROBLEMA_1 events, mode 2 only
     * BACKUP_EXECUTADO_COM_PROBLEMA_2, and mode 0 clears all backup events; any other value clears
     * none.
     */
    public void limparEventosBackup(Sessao sessao, int feitoComSucesso) throws UnicoMensagemUsuarioException {
        // The search is delegated to EventoSistemaRN, with no branch, action or pending-type
        // filter.
        for (EventoSistema eventoSistema : EventoSistemaRN.getInstance().buscaEventosPendenciaSistema(null, CategoriaEventoSistema.BACKUP, null, null)) {
            if (feitoComSucesso == 1 && eventoSistema.getAcao() == PendenciaSistemaAcaoEnum.BACKUP_EXECUTADO_COM_PROBLEMA_1) {
                eventoSistema.setAvisar(false);
            } else
                if (feitoComSucesso == 2 && eventoSistema.getAcao() == PendenciaSistemaAcaoEnum.BACKUP_EXECUTADO_COM_PROBLEMA_2) {
                eventoSistema.setAvisar(false);
            } else
                if (feitoComSucesso == 0) {
                    eventoSistema.setAvisar(false);
                }
            // Every backup event is saved, whether or not its flag changed in this pass.
            alterar(eventoSistema, sessao);
        }
    }

    /**
     * Pass-through to the DAO for events that still need replication.
     */
    public List<EventoSistema> buscarListaPendenteReplicacao() {
        return getDao().buscarListaPendenteReplicacao();
    }

    public EventoSistema buscarPorUUID(UUID uuidEntidade) {
        return getDao().buscarPorUUID(uuidEntidade);
    }

    /**
     * Pass-through to the DAO; what counts as the latest event is decided by the DAO query.
     */
    public EventoSistema buscaUltimoEventoCategoria(CategoriaEventoSistema categoria) {
        return getDao().buscaUltimoEventoCategoria(categoria);
    }
}
