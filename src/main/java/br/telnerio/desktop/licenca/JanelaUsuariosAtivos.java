/*
 * A dialog that lists active users, reloads them every second and lets an administrator disconnect
 * the selected one. carregarDados merges database connections with today's PDV rentals from the
 * principal license, sorts the rows and updates the table and two count labels. A java.util.Timer
 * calls carregarDados on its own thread until the window is closed, when the timer is cancelled.
 * acaoOk either drops a database connection or deletes a web session, depending on a field of the
 * selected row.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.LocacaoPDV;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ControleConexoes;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.regranegocio.b2c.SessaoWebRN;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

/**
 * Janela que exibe os usuarios ativos no sistema.
 */
public class JanelaUsuariosAtivos extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * Each row is a map from column key to value; database rows and PDV rows share the same keys.
	 */
	private UnicoTable<Map<String, Object>> table;

	/**
	 * The timer is cancelled and cleared in windowClosed. Without that, its non-daemon thread
	 * would keep reloading data after the dialog is gone.
	 */
	private Timer timer;

	private UnicoLabel labelNumeroUsuarios;

	private UnicoLabel labelNumeroUsuariosAtivos;
	/**
	 * Read once at construction. It gates the OK button both initially and in the selection
	 * listener.
	 */
	private final boolean usuarioAdmin;

	public JanelaUsuariosAtivos() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
		usuarioAdmin = Contexto.getInstance().getUsuario().isAdministrador();
		getBotaoOk().setEnabled(this.usuarioAdmin);
		this.getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		// Loading once before scheduling makes the table full as soon as the dialog opens. The
		// first timed reload follows 1000 ms later, then one every 1000 ms.
		carregarDados();
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				carregarDados();
			}
		}, 1000, 1000);
		// The button bar is rebuilt to hold only OK and Cancel, in that order.
		getPanelBotoes().removeAll();
		getPanelBotoes().add(getBotaoOk());
		getPanelBotoes().add(getBotaoCancelar());
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent arg0) {
				timer.cancel();
				timer = null;
			}
		});
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panelRaiz = new UnicoPanel(new BorderLayout());
		panelRaiz.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JScrollPane scrollPane = new JScrollPane(getTable());
		panelRaiz.add(scrollPane, XorStringDecoderA.decryptWithFixedKey(""));

		JPanel panelLabel = new UnicoPanel(new BorderLayout());
		panelLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		panelLabel.add(this.getLabelNumeroUsuarios(), XorStringDecoderA.decryptWithFixedKey(""));
		panelLabel.add(this.getLabelNumeroUsuariosAtivos(), XorStringDecoderA.decryptWithFixedKey(""));
		panelRaiz.add(panelLabel, XorStringDecoderA.decryptWithFixedKey(""));
		// The content area's preferred size is 1000 by 300 pixels, while the table's viewport asks
		// for 550 by 250.
		panelRaiz.setPreferredSize(new Dimension(1000, 300));
		return panelRaiz;
	}

	/**
	 * Builds four columns: widths of 50, 200 and 80, then one with default width. The third column
	 * uses a date-time renderer.
	 */
	public UnicoTable<Map<String, Object>> getTable() {
		if (table == null) {
			List tableModel = new ArrayList<>();
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 50));
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 200));
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 80, new LocalDateTimeCellRenderer("")));
			tableModel.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey("")));
			table = new UnicoTable<Map<String, Object>>(tableModel);
			table.setPreferredScrollableViewportSize(new Dimension(550, 250));
			table.getSelectionModel().addListSelectionListener(evento -> {
				Map<String, Object> objetoSelecionado = (Map<String, Object>) getTable().getObjetoSelecionado();
				// OK is enabled only when a row is selected, that row has a value under the
				// checked key, and the user is an administrator.
				getBotaoOk().setEnabled(objetoSelecionado != null
						&& objetoSelecionado.get(XorStringDecoderA.decryptWithFixedKey("")) != null && usuarioAdmin);
			});
		}
		return table;
	}

	/**
	 * Utilizado para retornar o labelNumeroUsuarios.
	 *
	 * @return o valor do atributo labelNumeroUsuarios.
	 */
	public UnicoLabel getLabelNumeroUsuarios() {
		if (labelNumeroUsuarios == null) {
			labelNumeroUsuarios = new UnicoLabel();
			labelNumeroUsuarios.setUtilizarSufixoLabel(false);
			// Keeps the label's font family but makes it bold at 12 points.
			labelNumeroUsuarios
					.setFont(new Font(this.labelNumeroUsuarios.getFont().getName(), java.awt.Font.BOLD, 12));
		}
		return labelNumeroUsuarios;
	}

	/**
	 * Utilizado para retornar o labelNumeroUsuariosAtivos.
	 *
	 * @return o valor do atributo labelNumeroUsuariosAtivos.
	 */
	public UnicoLabel getLabelNumeroUsuariosAtivos() {
		if (labelNumeroUsuariosAtivos == null) {
			labelNumeroUsuariosAtivos = new UnicoLabel();
			labelNumeroUsuariosAtivos.setUtilizarSufixoLabel(false);
			labelNumeroUsuariosAtivos
					.setFont(new Font(this.labelNumeroUsuariosAtivos.getFont().getName(), java.awt.Font.BOLD, 12));
		}
		return labelNumeroUsuariosAtivos;
	}

	/**
	 * Método privado para realizar o carregamento dos dados da tela com valores
	 * já cadastrados no banco de dados.
	 */
	private void carregarDados() {
		Licenca licencaPrincipal;
		// The database list is extended in place with PDV rows before sorting.
		List<Map<String, Object>> listaUsuarioAtivos = ControleConexoes.getInstance()
				.getListaUsuarioAtivos(ConnectionSql.getConnection());
		if ((licencaPrincipal = LicencaManager.getInstance().getLicencaPrincipal()) != null
				&& licencaPrincipal.getListaLocacaoPDV() != null) {
			// Rentals are grouped by date. getOrDefault yields an empty list when today has none,
			// so no PDV rows are added.
			List<LocacaoPDV> mapaLocacoesAtuais = licencaPrincipal.getListaLocacaoPDV().getOrDefault(
					DataHoraFactory.getData(), new ArrayList<>());
			for (LocacaoPDV locacaoPDV : mapaLocacoesAtuais) {
				Map<String, Object> mapa = new HashMap<>();
				mapa.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				// The second column combines the rental's IP with its serial number or MAC, joined
				// by a fixed separator.
				mapa.put(XorStringDecoderA.decryptWithFixedKey(""),
						locacaoPDV.getIp() + XorStringDecoderA.decryptWithFixedKey("") + locacaoPDV.getNumeroSerieOuMacOuMacForcado());
				mapa.put(XorStringDecoderA.decryptWithFixedKey(""), locacaoPDV.getInicio());
				mapa.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				mapa.put(XorStringDecoderA.decryptWithFixedKey(""), "");
				listaUsuarioAtivos.add(mapa);
			}
		}
		listaUsuarioAtivos
				.sort(Comparator.comparing(map -> (map).get(XorStringDecoderA.decryptWithFixedKey("")).toString()));

		// The selection is kept by row index, not by user. It is saved before the data is replaced
		// and restored only if that index still exists; for example, row 4 is lost when the list
		// shrinks to 3 rows.
		int linhaSelecionada = getTable().getSelectedRow();
		getTable().setFonteDados(listaUsuarioAtivos);
		getTable().fireTableDataChanged();
		if (linhaSelecionada > -1 && listaUsuarioAtivos.size() > linhaSelecionada) {
			getTable().setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
		}
		getLabelNumeroUsuarios().setText(XorStringDecoderA.decryptWithFixedKey("")
				+ LicencaManager.getInstance().getNumeroTotalUsuariosPermitidos());
		// The active count includes PDV rental rows, since they were added to the same list.
		getLabelNumeroUsuariosAtivos()
				.setText(XorStringDecoderA.decryptWithFixedKey("") + listaUsuarioAtivos.size());

	}

	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException {
		// The ok flag is cleared first, whatever the user answers.
		setOk(false);
		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {
			Map<String, Object> objetoSelecionado = (Map<String, Object>) getTable().getObjetoSelecionado();
			if (objetoSelecionado != null
					&& objetoSelecionado.get(XorStringDecoderA.decryptWithFixedKey("")) != null) {
				// A row whose field differs from the constant is dropped through its Integer
				// connection id. A matching row is treated as a web session and deleted by its
				// string key.
				if (!objetoSelecionado.get(XorStringDecoderA.decryptWithFixedKey("")).toString()
						.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) {
					ControleConexoes.getInstance().derrubarUsuario(ConnectionSql.getConnection(),
							(Integer) objetoSelecionado.get(XorStringDecoderA.decryptWithFixedKey("")));
				} else {
					SessaoWebRN.getInstance().apagaSessaoWeb(
							objetoSelecionado.get(XorStringDecoderA.decryptWithFixedKey("")).toString());
				}
			}
		}

	}

}
