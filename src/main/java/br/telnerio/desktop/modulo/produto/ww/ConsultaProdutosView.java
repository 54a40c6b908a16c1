/*
 * Starts a standalone product lookup desktop station and keeps it running in one window. main sets
 * the system type, license, properties, theme, error log and database connection, then calls
 * preparaContexto, which checks the build and licenses and fills the shared Contexto with a user,
 * a branch and property values. Only after that does it build the frame on the Swing event thread.
 * The static fields tipoConsulta and mostraSaldoEstoque are written by carregaPropriedades and
 * read by initComponents, so the frame must not be built before preparaContexto. Every call to
 * exibeMensagem logs, shows a dialog and ends the process.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoYodaNaoDisponivelException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.licenca.LicencaView;
import br.telnerio.desktop.sistema.AtualizacaoBase;
import br.telnerio.desktop.util.AtualizadorBuild;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.List;
import java.util.Optional;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ConsultaProdutosView extends JFrame {
    /**
     * Set in carregaPropriedades and passed to whichever panel initComponents builds, so each
     * panel decides whether to load stock balances.
     */
    private static boolean mostraSaldoEstoque;
    /**
     * Chooses the panel in initComponents. It is never null after carregaPropriedades, because a
     * missing property becomes an empty string there.
     */
    private static String tipoConsulta;

    public static void main(String[] args) {
        try {
			UnicoSistema.determinaTipoSistema(args);
			UtilDesktop.verificarLicenca();
			Contexto.getInstance().setProperties(new UnicoProperties());
			AbstractTema.setInstance(TemaFactory.getTema());
	        // The log name includes the current date and time, formatted by Util.
	        LogSistema.iniciaLogErro(XorStringDecoderA.decode("")
	        		+ Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderA.decode(""))
	        		+ XorStringDecoderA.decode(""));
			ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decode("")));
	        // A missing connection ends the program here, because exibeMensagem calls System.exit
	        // before preparaContexto can query users or branches.
	        if (ConnectionSql.getConnectionSql() == null) {
	            exibeMensagem(XorStringDecoderA.decode(""), JOptionPane.WARNING_MESSAGE);
	        }
	        // Must run before the frame is built, because initComponents reads the static fields
	        // and the Contexto branch that this call fills.
	        preparaContexto();
	        EventQueue.invokeLater(() -> {
	        	ConsultaProdutosView telaConsulta = new ConsultaProdutosView();
	            telaConsulta.setVisible(true);
	        });
		} catch (Throwable e) {
            exibeMensagem(XorStringDecoderA.decode("") + e.getMessage() + XorStringDecoderA.decode(""),
            		JOptionPane.ERROR_MESSAGE);
            LogSistema.escreveStackTrace(Log.ERROFATAL, e);
		}
    }

    private ConsultaProdutosView() {
        // Closing the lookup window ends the whole process, since this frame is the station's only
        // window.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        initComponents();
        setTitle(XorStringDecoderA.decode(""));
        setIconImage(AbstractTema.getInstance().getIcone().getImage());
    }
    
    private void initComponents() {
        JPanel panel = null;
    	// With an empty tipoConsulta, the table panel is built from the session. Otherwise
    	// ConsultaProdutoNovo is built from the current branch id, with optional full-screen or
    	// sized layout.
    	if (tipoConsulta.equals("")) {
            panel = new ConsultaProdutosViewGrid(Contexto.getInstance().getSessao(), mostraSaldoEstoque, null);
    	} else {
            String seParam = Optional.ofNullable(
            		Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode("")))
            		.orElse("");
            boolean telaCheia = seParam.equalsIgnoreCase(XorStringDecoderA.decode(""));
            String largura_param = Optional.ofNullable(
            		Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode("")))
            		.orElse(XorStringDecoderA.decode(""));
            // The first size property goes into altura and the second into largura. A non-numeric
            // value throws NumberFormatException inside the event-thread task, outside main's
            // catch.
            int altura = Integer.parseInt(largura_param);
            largura_param = Optional.ofNullable(
            		Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode("")))
            		.orElse(XorStringDecoderA.decode(""));
            int largura = Integer.parseInt(largura_param);
            // Full screen wins over any size. setUndecorated must run before pack makes the frame
            // displayable, or Swing throws IllegalComponentStateException.
            if (telaCheia) {
                super.setExtendedState(MAXIMIZED_BOTH);
                super.setUndecorated(true);
            } else if (altura > 0 && largura > 0) {
                setPreferredSize(new Dimension(largura, altura));
            }
            panel = new ConsultaProdutoNovo(Contexto.getInstance().getFilial().getId(), mostraSaldoEstoque, this);
    	}
        setContentPane(panel);
        pack();
        // Centers the packed frame on the screen, so it must come after pack has set the final
        // size.
        setLocationRelativeTo(null);
    }

    /**
     * The order matters. carregaFilial reads the user's work branch set by carregaUsuario, and
     * carregaPropriedades reads the branch set by carregaFilial.
     */
    private static void preparaContexto() throws UnicoMensagemUsuarioException {
    	verificaVersaoBuild();
        LicencaView.getInstance().validarLicencas(false);
        carregaUsuario();
        carregaFilial();
        carregaPropriedades();
    }
    
    private static void verificaVersaoBuild() throws UnicoMensagemUsuarioException {
		try {
			// Updates the build for the CONSULTA_PRODUTOS station. If the database base still
			// needs updating, a warning shows the base build and the system version, and the
			// program then exits.
			new AtualizadorBuild().atualizar(TipoEstacao.CONSULTA_PRODUTOS);
			if (AtualizacaoBase.getInstance().isAtualizarBase()) {
		        exibeMensagem(new StringBuilder().append(XorStringDecoderA.decode(""))
		        		.append(AtualizacaoBase.getInstance().getBuildSistema())
		        		.append(XorStringDecoderA.decode("")).append(UnicoSistema.getVersao())
		        		.append(XorStringDecoderA.decode("")).toString(), JOptionPane.WARNING_MESSAGE);
			}
		} catch (UnicoYodaNaoDisponivelException e) {
			// This exception is handed to the shared handler instead of ending startup.
			UnicoTratamentoExcecao.tratarErro(e);
		}
    }
    
    /**
     * Picks a user in this order. First the login property looked up by code, then the first
     * non-default administrator with a profile, then the first user with any profile. If all fail,
     * a warning is shown and the program exits.
     */
    private static void carregaUsuario() {
    	String logMessage;
    	String login_param = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode(""));
        if (Util.stringNullOrEmpty(login_param)) {
        	logMessage = XorStringDecoderA.decode("");
        } else {
        	logMessage = new StringBuilder().append(XorStringDecoderA.decode("")).append(login_param).toString();
        }
    	logar(logMessage);
    	Usuario usuario = null;
		if (! Util.stringNullOrEmpty(login_param)) {
			if ((usuario = new UsuarioRN().buscarPorCodigo(login_param)) == null) {
				logar(new StringBuilder().append(XorStringDecoderA.decode("")).append(login_param)
						.append(XorStringDecoderA.decode("")).toString());
			}
		}
    	if (usuario == null) {
    		logar(XorStringDecoderA.decode(""));
    		List<Usuario> usuarios = UsuarioRN.getInstance().buscarLista();
    		Optional<Usuario> op = usuarios.stream()
    				.filter(u -> {
    					// compareTo is used instead of equals to exclude the default user id, so
    					// the numeric value decides regardless of the Long instance.
    					if (u.getId().compareTo(UsuarioRN.ID_USUARIO_DEFAULT) != 0 
    							&& u.isAdministrador() 
    							&& ! Util.longNullOuZero(u.getIdPerfil())) {
    						return true;
    					}
    					return false;
    				})
    				.findFirst();
    		if (op.isPresent()) {
        		usuario = op.get();
        	}
    		if (usuario == null) {
    			op = usuarios.stream()
    					.filter(u -> {
    						if (! Util.longNullOuZero(u.getIdPerfil())) {
    	    					return true;
    	    				}
    						return false;
    					})
    					.findFirst();
        		logar(XorStringDecoderA.decode(""));
        		if (op.isPresent()) {
            		usuario = op.get();
        		}
    		}
    	}
    	// exibeMensagem exits, so setUsuario below is reached only with a non-null user.
    	if (usuario == null) {
    		exibeMensagem(XorStringDecoderA.decode(""), JOptionPane.WARNING_MESSAGE);
    	} else {
    		logar(new StringBuilder().append(XorStringDecoderA.decode("")).append(usuario.getCodigo())
    				.append(XorStringDecoderA.decode("")).append(usuario.getNome()).toString());
    	}
    	Contexto.getInstance().setUsuario(usuario);
    }    

    /**
     * Picks a branch in this order. First the branch property looked up by code, then the user's
     * work branch when the license is enterprise and that id is set, then the first branch flagged
     * InativoFilial.NAO. Otherwise a warning is shown and the program exits.
     */
    private static void carregaFilial() {
    	String logMessage;
    	String filial_param = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode(""));
        if (Util.stringNullOrEmpty(filial_param)) {
        	logMessage = XorStringDecoderA.decode("");
        } else {
        	logMessage = new StringBuilder().append(XorStringDecoderA.decode("")).append(filial_param)
        			.append(XorStringDecoderA.decode("")).toString();
        }
    	logar(logMessage);
    	Filial filial = null;
		if (! Util.stringNullOrEmpty(filial_param)) {
			logar(XorStringDecoderA.decode(""));
			if ((filial = FilialRN.getInstance().buscarPorCodigo(filial_param)) == null) {
				logar(new StringBuilder().append(XorStringDecoderA.decode("")).append(filial_param)
						.append(XorStringDecoderA.decode("")).toString());
			}
		}
		if (filial == null) {
        	if (LicencaManager.getInstance().isEnterprise() 
        			&& ! Util.longNullOuZero(Contexto.getInstance().getUsuario().getIdFilialTrabalho())) { 
        		logar(XorStringDecoderA.decode(""));
        		filial = FilialRN.getInstance().buscarPorId(Contexto.getInstance().getUsuario()
        				.getIdFilialTrabalho());
        	} else {
        		logar(XorStringDecoderA.decode(""));
        		Optional<Filial> op = FilialRN.getInstance().buscarLista().stream().filter(f -> {
					if (f.getInativo() == InativoFilial.NAO) {
						return true;
					}
					return false;
				}).findFirst();
        		if (op.isPresent()) {
            		filial = op.get();
        		}
        	}
		}
    	if (filial == null) {
    		exibeMensagem(XorStringDecoderA.decode(""), JOptionPane.WARNING_MESSAGE);
    	} else {
    		logar(new StringBuilder().append(XorStringDecoderA.decode("")).append(filial.getCodigo())
    				.append(XorStringDecoderA.decode("")).append(filial.getRazaoSocialCompleta()).toString());
    	}
    	Contexto.getInstance().setFilial(filial);
    }

    /**
     * Missing properties default to empty strings, so the later equals calls never meet null.
     */
    private static void carregaPropriedades() throws UnicoMensagemUsuarioException {
        tipoConsulta = Optional.ofNullable(
        		Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode(""))).orElse("");
        String showSaldo = Optional.ofNullable(
        		Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode("")))
        		.orElse("");
    	final int MOSTRA_SALDO_ESTOQUE = 93; 
    	// Read per branch, so it depends on carregaFilial having set the Contexto branch.
    	boolean temPropriedade = PropriedadeRN.getInstance().getPropriedadeBoolean(
    			Contexto.getInstance().getFilial(), MOSTRA_SALDO_ESTOQUE);
    	mostraSaldoEstoque = showSaldo.equals("") || (showSaldo.equals("") && temPropriedade);
        // Loads the property values into the session after the display flags are computed.
        PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());
    }

    /**
     * Every message, warnings included, is logged at ERROFATAL level and then ends the process
     * once the dialog closes.
     */
    private static void exibeMensagem(String msg, int mensagem) {
        LogSistema.escreve(Log.ERROFATAL, msg, false);
        JOptionPane.showMessageDialog(null, msg, XorStringDecoderA.decode(""), mensagem);
        encerra();
    }
    
    private static void logar(String msg) {
        LogSistema.escreve(Log.INFO, msg, false);
    }
    
    private static void encerra() {
        // The exit status is 0 even when startup failed.
        System.exit(0);
    }
}
