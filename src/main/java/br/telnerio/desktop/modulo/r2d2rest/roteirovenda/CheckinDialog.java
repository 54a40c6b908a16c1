/*
 * Shows one check-in record in a read-only dialog. The constructor loads the record by id through
 * CheckInRN and passes it to bind, which fills the form fields and downloads a map image for the
 * record's coordinates into the ImagePanel. Every field getter creates its component lazily and
 * disables it, so bind and criarContentPanel work on the same instances whichever of them reaches
 * a getter first. The OK button is hidden and the cancel button is relabeled, so closing is the
 * only action offered. When the lookup finds nothing, bind returns at once and the fields stay
 * empty.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.domain.pojo.CheckIn;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.CheckInRN;
import br.telnerio.desktop.ImagePanel;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import unnamed.StringDecoder;

public class CheckinDialog extends UnicoDialog {

	private UnicoPanel panelCampos;
	private UnicoTextField editCliente;
	private UnicoTextField editEndereco;
	private UnicoTextField editEstado;
	private UnicoTextField editCidade;
	private UnicoDateTimeField editDataCheckin;
	private UnicoTextArea editObservacao;
	private ImagePanel imagePanelMap;

	/**
	 * The record is fetched and bound before the buttons are adjusted, so the map download in bind
	 * runs inside the constructor and delays it.
	 */
	public CheckinDialog(Long id) {
		super(StringDecoder.decode(""));
		CheckIn checkIn = new CheckInRN().buscarPorId(id);
		bind(checkIn);
		this.getBotaoOk().setVisible(false);
		this.getBotaoCancelar().setText(StringDecoder.decode(""));
	}

	/**
	 * The client name is filled only when the record has a client id and EntidadeRN finds that
	 * entity; otherwise the client field keeps whatever it already held. The map is loaded before
	 * the text fields are set.
	 */
	public void bind(CheckIn itemCheckIn) {
		if (itemCheckIn == null) {
			return;
		}
		Entidade cliente;
		if (itemCheckIn.getIdCliente() != null) {
			cliente = EntidadeRN.getInstance().buscarPorId(itemCheckIn.getIdCliente());
			if (cliente != null) {
				getEditCliente().setValor(cliente.getNome());
			}
		}

		this.carregarMapa(itemCheckIn);
		this.getEditDataCheckin().setLocalDateTime(itemCheckIn.getData());
		this.getEditEndereco().setValor(itemCheckIn.getEndereco());
		this.getEditEstado().setValor(itemCheckIn.getEstado());
		this.getEditCidade().setValor(itemCheckIn.getCidade());
		this.getEditObservacao().setValor(itemCheckIn.getObservacao());
	}

	/**
	 * Each call builds a new UnicoForm but reuses the same lazily created field components. The
	 * date field gets width 20 and the rest width 50, and the observation area takes an extra
	 * argument of 3.
	 */
	public UnicoForm getUnicoForm() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditDataCheckin(), 20, true);
		form.addFormComponente(StringDecoder.decode(""), "", getEditCliente(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditEndereco(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditEstado(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditCidade(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditObservacao(), 50, 3, true);
		form.pack();
		return form;
	}

	/**
	 * The same panel instance later receives the downloaded image, so it has to exist before
	 * carregarMapa calls setImage.
	 */
	public ImagePanel getImagePanelMap() {
		if (imagePanelMap == null) {
			imagePanelMap = new ImagePanel();
			imagePanelMap.setBorder(BorderFactory.createEmptyBorder());
			imagePanelMap.setPreferredSize(new Dimension(400, 300));
		}
		return imagePanelMap;
	}

	/**
	 * All six field getters in this dialog disable their component, which keeps the dialog
	 * display-only.
	 */
	private UnicoDateTimeField getEditDataCheckin() {
		if (editDataCheckin == null) {
			editDataCheckin = new UnicoDateTimeField(StringDecoder.decode(""));
			editDataCheckin.setEnabled(false);
		}
		return editDataCheckin;
	}

	private UnicoTextField getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoTextField(100, "");
			editCliente.setEnabled(false);
		}
		return editCliente;
	}

	private UnicoTextField getEditEndereco() {
		if (editEndereco == null) {
			editEndereco = new UnicoTextField(100, StringDecoder.decode(""));
			editEndereco.setEnabled(false);
		}
		return editEndereco;
	}

	private UnicoTextField getEditEstado() {
		if (editEstado == null) {
			editEstado = new UnicoTextField(100, StringDecoder.decode(""));
			editEstado.setEnabled(false);
		}
		return editEstado;
	}

	private UnicoTextField getEditCidade() {
		if (editCidade == null) {
			editCidade = new UnicoTextField(100, StringDecoder.decode(""));
			editCidade.setEnabled(false);
		}
		return editCidade;
	}

	@Override
	protected JPanel criarContentPanel() {
		// BorderLayout with 5-pixel padding on the top, left and right and none at the bottom; the
		// form and the map panel are placed by their constraint strings.
		panelCampos = new UnicoPanel(new BorderLayout());
		panelCampos.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		panelCampos.add(getUnicoForm(), StringDecoder.decode(""));
		panelCampos.add(getImagePanelMap(), StringDecoder.decode(""));
		return panelCampos;
	}

	private String getUrlMapImagem(CheckIn itemCheckIn) {
		String url;
		// The coordinates are joined by plain string concatenation, so a null latitude or
		// longitude becomes the text "null" in the URL.
		String coordenadas = itemCheckIn.getLatitude() + StringDecoder.decode("") + itemCheckIn.getLongitude();
		url = StringDecoder.decode("");
		// Each step copies the current url into a fresh StringBuilder and appends to its end. The
		// coordinate string is appended twice, then four more fixed parts follow.
		url = new StringBuilder().insert(0, url).append(StringDecoder.decode("")).append(coordenadas).toString();
		url = new StringBuilder().insert(0, url).append(StringDecoder.decode("")).append(coordenadas).toString();
		url = new StringBuilder().insert(0, url).append(StringDecoder.decode("")).toString();
		url = new StringBuilder().insert(0, url).append(StringDecoder.decode("")).toString();
		url = new StringBuilder().insert(0, url).append(StringDecoder.decode("")).toString();
		url = new StringBuilder().insert(0, url).append(StringDecoder.decode("")).toString();
		return url;
	}

	@SuppressFBWarnings(justification = "Melhor n\u00e3o corrigir este bug para evitar problemas posteriores", value = {
			"NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE", "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE" })
	private void carregarMapa(CheckIn itemCheckIn) {
		// An IOException is logged and not rethrown, so the dialog still opens when the map cannot
		// be fetched. The same name-derived path is used both for writing the bytes and for
		// loading the ImageIcon, so the two expressions must stay in step.
		Path arquivoTemporario = null;
		try {
			arquivoTemporario = Files.createTempFile(StringDecoder.decode(""), StringDecoder.decode(""));
			URL url = new URL(getUrlMapImagem(itemCheckIn));

			InputStream is = url.openStream();
			OutputStream os = new FileOutputStream(arquivoTemporario.getFileName().toFile().getAbsolutePath());

			byte[] b = new byte[2048];
			int length;

			// read returns -1 at end of stream, and only length bytes are written on each pass,
			// because the last read can fill the buffer partly. A 5000-byte image, for example, is
			// copied as 2048, 2048 and 904 bytes.
			while ((length = is.read(b)) != -1) {
				os.write(b, 0, length);
			}

			is.close();
			os.close();
		} catch (IOException error) {
			UnicoTratamentoExcecao.logar(error);
		}

		// arquivoTemporario stays null only when createTempFile itself threw. Any later failure
		// still leads to setImage on that path.
		if (arquivoTemporario != null) {
			getImagePanelMap()
					.setImage(new ImageIcon(arquivoTemporario.getFileName().toFile().getAbsolutePath()).getImage());
		}
	}

	public UnicoTextArea getEditObservacao() {
		if (editObservacao == null) {
			editObservacao = new UnicoTextArea(StringDecoder.decode(""));
			editObservacao.setEnabled(false);
		}
		return editObservacao;
	}
}
