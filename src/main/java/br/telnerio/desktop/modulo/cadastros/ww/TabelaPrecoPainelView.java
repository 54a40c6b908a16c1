/*
 * Edits a price-table panel record in a Swing form with three tabs: a required name, a list of
 * products and a list of images. setObjeto fills the form and, unless a save is running, reloads
 * the image and product lists through the business-rule singletons. gravar copies both on-screen
 * lists back into the object and hands it to the inherited save. Images are picked from disk,
 * resized to a fixed box and previewed whenever the image table selection changes. Products are
 * added or edited through one prompt field, and the field tabelaPrecoProduto tells gravarProduto
 * whether it creates a new row or updates a selected one.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainelImagem;
import br.telnerio.commons.domain.pojo.TabelaPrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.TabelaPrecoPainelImagemRN;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.TabelaPrecoPainelRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.LongStringUtil;

/**
 * Typed on TabelaPrecoPainel, so the inherited hierarchy view manages a parent object and the
 * object being edited; this class supplies the content panel and the save hook.
 */
public class TabelaPrecoPainelView extends HierarquiaView<TabelaPrecoPainel> {

	/**
	 * Target size for every imported image. scale receives both values non-zero, so images are
	 * stretched to exactly this box rather than keeping their aspect ratio; the preview panel uses
	 * the same size.
	 */
	private static final int LARGURA_IMAGEM = 500;
	private static final int ALTURA_IMAGEM = 300;

	private UnicoFormPanel<TabelaPrecoPainel> formPrincipal;
	private UnicoTable<TabelaPrecoPainelImagem> tabelaImagens;
	private UnicoFormPanel panelImagem;
	private UnicoPanel previewImagem;
	/**
	 * True while gravar runs, so the setObjeto call made during the save keeps the in-memory image
	 * and product lists instead of reloading them.
	 */
	private boolean gravando;

	private UnicoForm formProdutos;
	private UnicoTableBotoesPanel tablePanelProdutos;
	private UnicoTable<TabelaPrecoProduto> tableProdutos;
	/**
	 * Row being edited in the products table. Null means the next gravarProduto appends a new row;
	 * non-null means it overwrites this one.
	 */
	private TabelaPrecoProduto tabelaPrecoProduto;
	private UnicoPromptTextField<?, ?> txtProduto;
	private UnicoButton botaoGravarProduto, botaoIncluirProduto, botaoAlterarProduto, botaoExcluirProduto;

	public TabelaPrecoPainelView() {
		super(LongStringUtil.decode(""), TabelaPrecoPainelRN.getInstance());
	}

	@Override
	public void setObjeto(TabelaPrecoPainel pai, TabelaPrecoPainel objeto) throws UnicoMensagemUsuarioException {
		// Clearing before the inherited call and populating after it keeps fields from a
		// previously shown record out of the form.
		formPrincipal.limpaForm();

		super.setObjeto(pai, objeto);

		formPrincipal.populaView(objeto);
		UtilDesktop.setFocoNoComponente(getTxtNome());

		// With a null object or during a save the lists keep what they held; only the selection
		// and preview are reset below.
		if (objeto != null && !gravando) {
			// Images are fetched by the panel's id, and each goes through carregarAtributosLazy
			// before the list becomes the table's data source.
			List<TabelaPrecoPainelImagem> imagens = TabelaPrecoPainelImagemRN.getInstance().buscarListaPorIds(objeto.getId());
			for (TabelaPrecoPainelImagem tabelaPrecoPainelImagem : imagens) {
				tabelaPrecoPainelImagem = TabelaPrecoPainelImagemRN.getInstance().carregarAtributosLazy(tabelaPrecoPainelImagem);
			}
			getTabelaImagens().getModelo().setFonteDados(imagens);
			getTableProdutos().getModelo().setFonteDados(objeto.getProdutos());
		}
		// Clearing the selection leaves the preview empty until the user picks a row.
		getTabelaImagens().clearSelection();
		atualizarPreviewImagem();
		setVisible(true);
	}

	@Override
	public void gravar() {
		try {
			// Both lists are copied into the object before setObjeto, because with gravando set
			// setObjeto no longer reloads them, so the screen keeps showing exactly what is being
			// saved.
			TabelaPrecoPainel objeto = formPrincipal.getObjeto();
			objeto.setImagens(getTabelaImagens().getModelo().getFonteDados());
			objeto.setProdutos(getTableProdutos().getModelo().getFonteDados());
			gravando = true;
			setObjeto(getObjetoPai(), objeto);
			super.gravar();
			gravando = false;
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = construirFormPanel();

		// formPrincipal wraps the whole content and is the form read by gravar and filled by
		// setObjeto.
		formPrincipal = new UnicoFormPanel<TabelaPrecoPainel>();
		formPrincipal.setClasseGenerica(TabelaPrecoPainel.class);
		formPrincipal.add(LongStringUtil.decode(""), panel, true);

		return formPrincipal;
	}

	@Override
	public TabelaPrecoPainel getDummy() {
		// No template object is offered to the inherited view.
		return null;
	}

	private UnicoFormPanel construirFormPanel() {
		UnicoFormPanel form = new UnicoFormPanel(LongStringUtil.decode(""), LongStringUtil.decode(""));

		UnicoTextField txtNome = new UnicoTextField(LongStringUtil.decode(""));
		txtNome.setObrigatorio(true);
		UnicoForm f = new UnicoForm();
		f.addFormComponente(LongStringUtil.decode(""), LongStringUtil.decode(""), txtNome, 40, true);
		form.add(LongStringUtil.decode(""), f, true);

		// Product tab: the prompt field with its save button sits above the table with its
		// include, change and delete buttons.
		UnicoFormPanel panelProduto = new UnicoFormPanel<>();
		panelProduto.add(LongStringUtil.decode(""), getFormProdutos(), true);
		panelProduto.add(LongStringUtil.decode(""), getTablePanelProdutos(), false);

		form.addNovaTab(LongStringUtil.decode(""), "");
		form.add(LongStringUtil.decode(""), panelProduto, true);

		List<UnicoTableModelTwoColuna> cols = new ArrayList<UnicoTableModelTwoColuna>();
		cols.add(new UnicoTableModelTwoColuna(LongStringUtil.decode(""), LongStringUtil.decode("")));

		tabelaImagens = new UnicoTable<TabelaPrecoPainelImagem>(cols);
		tabelaImagens.setSelectInsertedRows(true);
		UnicoButton botaoImportar = new UnicoButton(LongStringUtil.decode(""), IconesFactory.Botoes.ABRIRPASTA);
		botaoImportar.setText(LongStringUtil.decode(""));
		botaoImportar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser starts in the directory named by a system property, allows several
				// files at once and shows only the suffixes ImageIO can read.
				JFileChooser fc = new JFileChooser(new File(System.getProperty(LongStringUtil.decode(""))));
				fc.setFileFilter(new FileNameExtensionFilter(LongStringUtil.decode(""), ImageIO.getReaderFileSuffixes()));
				fc.setAcceptAllFileFilterUsed(false);
				fc.setMultiSelectionEnabled(true);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int r = fc.showOpenDialog(null);
				if (r == JFileChooser.APPROVE_OPTION) {
					File[] fs = fc.getSelectedFiles();
					if (fs != null) {
						// Each file is read and resized on its own; a read or resize failure is
						// reported and the loop moves on, so one bad file does not stop the others
						// from being added.
						for (File f : fs) {
							try {
								byte[] b = Files.readAllBytes(f.toPath());
								TabelaPrecoPainelImagem img = new TabelaPrecoPainelImagem();
								img.setId(null);
								img.setIdTabelaPrecoPainel(null);
								img.setNome(f.getName());
								img.setImagem(scale(b, LARGURA_IMAGEM, ALTURA_IMAGEM));
								tabelaImagens.getModelo().add(img);
							} catch (IOException e1) {
								UnicoTratamentoExcecao.tratarErro(
										new UnicoMensagemUsuarioException(LongStringUtil.decode(""), LongStringUtil.decode("")));
							} catch (UnicoMensagemUsuarioException e1) {
								UnicoTratamentoExcecao.tratarErro(e1);
							}
						}
						tabelaImagens.fireTableDataChanged();
						// Selecting the last row fires the selection listener, so the preview
						// shows the most recently imported image.
						if (tabelaImagens.getRowCount() > 0) {
							tabelaImagens.setRowSelectionInterval(tabelaImagens.getRowCount() - 1, tabelaImagens.getRowCount() - 1);
						}
					}
				}
			}
		});

		UnicoButton botaoExcluir = new UnicoButton(LongStringUtil.decode(""), IconesFactory.Botoes.EXCLUIR);
		botaoExcluir.setText(LongStringUtil.decode(""));
		botaoExcluir.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Nothing happens when no row is selected, since getSelectedRow then returns -1.
				if (tabelaImagens.getSelectedRow() >= 0) {
					tabelaImagens.getModelo().remove(tabelaImagens.getSelectedRow());
					tabelaImagens.fireTableDataChanged();
				}
			}
		});
		UnicoTableBotoesPanel painelBotoes = new UnicoTableBotoesPanel();
		painelBotoes.setPreferredSize(new Dimension(310, 200));
		painelBotoes.setTable(tabelaImagens);
		painelBotoes.addBotao(botaoImportar);
		painelBotoes.addBotao(botaoExcluir);

		previewImagem = new UnicoPanel();
		previewImagem.setLayout(new BorderLayout());
		previewImagem.setBorder(BorderFactory.createTitledBorder(LongStringUtil.decode("")));
		previewImagem.setPreferredSize(new Dimension(LARGURA_IMAGEM, ALTURA_IMAGEM));

		// Every selection change, including the one made after an import and the clear in
		// setObjeto, rebuilds the preview.
		tabelaImagens.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				atualizarPreviewImagem();
			}
		});

		panelImagem = new UnicoFormPanel();
		panelImagem.setTitulo(LongStringUtil.decode(""));
		panelImagem.add(LongStringUtil.decode(""), painelBotoes, false);
		panelImagem.add(LongStringUtil.decode(""), previewImagem, true);

		form.addNovaTab(LongStringUtil.decode(""), LongStringUtil.decode(""));
		form.add(LongStringUtil.decode(""), panelImagem, true);

		return form;
	}

	private void atualizarPreviewImagem() {
		// The previous label is removed first so at most one image is shown; with no selection the
		// panel stays empty.
		previewImagem.removeAll();
		TabelaPrecoPainelImagem selecionada = tabelaImagens.getObjetoSelecionado();
		if (selecionada != null) {
			ImageIcon icon = new ImageIcon(selecionada.getImagem());
			JLabel label = new JLabel("", icon, SwingConstants.CENTER);
			previewImagem.add(label, LongStringUtil.decode(""));
		}
		// revalidate re-runs layout because the panel's children changed.
		previewImagem.revalidate();
	}

	public UnicoTable<TabelaPrecoPainelImagem> getTabelaImagens() {
		return tabelaImagens;
	}

	/**
	 * Decodes the bytes with ImageIO, resizes smoothly and re-encodes into a new byte array. A
	 * zero width or height is derived from the other to keep the aspect ratio: with width 500,
	 * height 0 and a 1000x600 source, height becomes 500*600/1000 = 300. Drawing onto an RGB
	 * buffer with a black background makes transparent areas come out black.
	 */
	private byte[] scale(byte[] fileData, int width, int height) throws UnicoMensagemUsuarioException {
		ByteArrayInputStream in = new ByteArrayInputStream(fileData);
		try {
			BufferedImage img = ImageIO.read(in);
			if (height == 0) {
				height = (width * img.getHeight()) / img.getWidth();
			}
			if (width == 0) {
				width = (height * img.getWidth()) / img.getHeight();
			}
			Image scaledImage = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
			BufferedImage imageBuff = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			imageBuff.getGraphics().drawImage(scaledImage, 0, 0, new Color(0, 0, 0), null);

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			ImageIO.write(imageBuff, LongStringUtil.decode(""), buffer);

			return buffer.toByteArray();
		} catch (IOException e1) {
			throw new UnicoMensagemUsuarioException(LongStringUtil.decode(""), LongStringUtil.decode(""));
		}
	}

	/**
	 * Built once on first call; the prompt field and its save button share one form row.
	 */
	public UnicoForm getFormProdutos() {
		if (formProdutos == null) {
			formProdutos = new UnicoForm("");
			formProdutos.addFormComponente(LongStringUtil.decode(""), LongStringUtil.decode(""), getTxtProduto(), 40, false, true);
			formProdutos.addFormComponente(LongStringUtil.decode(""), null, getBotaoGravarProduto(), 10, false, false);
		}
		return formProdutos;
	}

	public UnicoPromptTextField<?, ?> getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			txtProduto.setObrigatorio(true);
		}
		return txtProduto;
	}

	/**
	 * Validates the chosen product, then either appends a new row or updates the row picked by
	 * alterarProdutoSelecionado, and finally resets the editor to add mode.
	 */
	private void gravarProduto() {
		getTxtProduto().transferFocus();

		Produto produto = (Produto) getTxtProduto().getValor();
		// A missing or inactive product stops here with a warning and focus back on the field.
		if (produto == null) {
			getTxtProduto().requestFocus();
			MensagemSistema.showMensagemAtencao(LongStringUtil.decode(""), LongStringUtil.decode(""));
			return;
		}

		if (produto.isInativo()) {
			getTxtProduto().requestFocus();
			MensagemSistema.showMensagemAtencao(LongStringUtil.decode(""),
					LongStringUtil.decode(""));
			return;
		}

		// The duplicate check only returns in add mode; while a row is being edited, a matching id
		// does not stop the update.
		for (TabelaPrecoProduto tabelaPrecoProduto : getTableProdutos().getFonteDados()) {
			if (tabelaPrecoProduto.getIdProduto().equals(produto.getId()) && this.tabelaPrecoProduto == null) {
				getTxtProduto().requestFocus();
				MensagemSistema.showMensagemAtencao(LongStringUtil.decode(""), LongStringUtil.decode(""));
				return;
			}
		}

		// In add mode the new row is put into the table first and filled below, so both modes
		// share the same setter code.
		if (this.tabelaPrecoProduto == null) {
			this.tabelaPrecoProduto = new TabelaPrecoProduto();
			getTableProdutos().getModelo().add(this.tabelaPrecoProduto);
		}

		this.tabelaPrecoProduto.setIdProduto(produto.getId());
		this.tabelaPrecoProduto.setNomeProduto(produto.getNome());
		this.tabelaPrecoProduto.setCodigoProduto(produto.getCodigo());
		// Refreshes the table for both an appended and an edited row.
		getTableProdutos().fireTableDataChanged();

		limparCamposProduto();
	}

	/**
	 * Built once; calling getTableProdutos here makes the panel wrap the same single products
	 * table used everywhere else.
	 */
	public UnicoTableBotoesPanel getTablePanelProdutos() {
		if (tablePanelProdutos == null) {
			tablePanelProdutos = new UnicoTableBotoesPanel();
			tablePanelProdutos.setPreferredSize(new Dimension(500, 400));
			tablePanelProdutos.setLarguraPadraoBotao(70);
			tablePanelProdutos.setTable(getTableProdutos());
			tablePanelProdutos.addBotao(getBotaoIncluirProduto());
			tablePanelProdutos.addBotao(getBotaoAlterarProduto());
			tablePanelProdutos.addBotao(getBotaoExcluirProduto());
		}
		return tablePanelProdutos;
	}

	public UnicoTable<TabelaPrecoProduto> getTableProdutos() {
		if (tableProdutos == null) {
			tableProdutos = new UnicoTable<TabelaPrecoProduto>(getColunasTableProdutos());
			// A double click does the same as the change button.
			tableProdutos.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2) {
						alterarProdutoSelecionado();
					}
				}
			});
		}
		return tableProdutos;
	}

	/**
	 * A new column list is built on every call; the table reads it once when it is created.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableProdutos() {
		List<UnicoTableModelTwoColuna> cols = new ArrayList<UnicoTableModelTwoColuna>();
		cols.add(new UnicoTableModelTwoColuna(LongStringUtil.decode(""), "", 50));
		cols.add(new UnicoTableModelTwoColuna(LongStringUtil.decode(""), LongStringUtil.decode(""), 200));

		return cols;
	}

	/**
	 * Remembering the selected row in tabelaPrecoProduto puts gravarProduto into edit mode;
	 * setValor receives the product id, and the prompt field shows that product.
	 */
	public void alterarProdutoSelecionado() {
		if (getTableProdutos().getSelectedRow() >= 0) {
			tabelaPrecoProduto = getTableProdutos().getModelo().get(getTableProdutos().getSelectedRow());
			getTxtProduto().setValor(tabelaPrecoProduto.getIdProduto());
			getTxtProduto().requestFocus();
		}
	}

	private UnicoButton getBotaoExcluirProduto() {
		if (botaoExcluirProduto == null) {
			botaoExcluirProduto = new UnicoButton(LongStringUtil.decode(""), LongStringUtil.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirProduto.addActionListener(evento -> {
				excluirProdutoSelecionado();
			});
		}
		return botaoExcluirProduto;
	}

	private UnicoButton getBotaoAlterarProduto() {
		if (botaoAlterarProduto == null) {
			botaoAlterarProduto = new UnicoButton(LongStringUtil.decode(""), LongStringUtil.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarProduto.addActionListener(evento -> {
				alterarProdutoSelecionado();
			});
		}
		return botaoAlterarProduto;
	}

	private UnicoButton getBotaoIncluirProduto() {
		if (botaoIncluirProduto == null) {
			botaoIncluirProduto = new UnicoButton(LongStringUtil.decode(""), LongStringUtil.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirProduto.setNomeAcao(LongStringUtil.decode(""));
			// The include button only clears the editor, which returns gravarProduto to add mode.
			botaoIncluirProduto.addActionListener(evento -> {
				limparCamposProduto();
			});
		}
		return botaoIncluirProduto;
	}

	public UnicoButton getBotaoGravarProduto() {
		if (botaoGravarProduto == null) {
			botaoGravarProduto = new UnicoButton(LongStringUtil.decode(""), LongStringUtil.decode(""),
					IconesFactory.Botoes.GRAVAR);
			botaoGravarProduto.setNomeAcao(LongStringUtil.decode(""));
			botaoGravarProduto.addActionListener(evento -> {
				gravarProduto();
			});
		}
		return botaoGravarProduto;
	}

	public void excluirProdutoSelecionado() {
		// Only a cancel answer stops the deletion.
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(LongStringUtil.decode(""), LongStringUtil.decode("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}

		// Selected objects are collected before any removal because removing by index would shift
		// later rows: with rows 1 and 3 selected, removing row 1 first moves the old row 3 to
		// index 2. Removing by object avoids that.
		int[] linhas = getTableProdutos().getSelectedRows();
		if (linhas.length > 0) {
			List<Object> lista = new ArrayList<Object>();
			for (int linha : linhas) {
				lista.add(getTableProdutos().getFonteDados().get(linha));
			}
			for (Object object : lista) {
				getTableProdutos().getFonteDados().remove((TabelaPrecoProduto) object);
			}
		}
		// Also runs when nothing was selected; the editor is cleared either way, so an edit in
		// progress is dropped.
		getTableProdutos().fireTableDataChanged();

		limparCamposProduto();
	}

	/**
	 * Dropping tabelaPrecoProduto returns the product editor to add mode; clearing and focusing
	 * the field readies the next entry.
	 */
	private void limparCamposProduto() {
		tabelaPrecoProduto = null;
		getTxtProduto().setValor((Object) null);
		getTxtProduto().requestFocus();
	}
}
